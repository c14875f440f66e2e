/*
 * Persists the app's shower settings as key-value pairs in one private SharedPreferences file,
 * reached through a lazily created shared instance. Most values, numbers included, are stored as
 * strings through writeValueToPreferences and read back through getValueFromPreferences, with
 * getters parsing numbers and substituting a default when a key is absent; only the alarm and
 * timer flags are stored as booleans. Each write commits immediately, and clearAllPreferences
 * wipes every key in the file at once.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class IShowerPreferencesUtil {

    private final String PREF_NAME = "ISHOWER_PREFERENCES";
    private final String ISHOWER_MAC_ADDRESS_KEY = "ISHOWER_MAC_ADDRESS_KEY";
    private final String ISHOWER_CONNECTED_STATE_KEY = "ISHOWER_CONNECTED_STATE_KEY";
    private final String ISHOWER_MANUFACURERID = "ISHOWER_MANUFACURERID";

    private final String ISHOWER_TEMPRANGE = "ISHOWER_TEMPRANGE";
    private final String ISHOWERWORKMODE = "ISHOWERWORKMODE";
    private final String ISHOWERLASTTEMP = "ISHOWERLASTTEMP";
    private final String ISHOWERLASTFLOW = "ISHOWERLASTFLOW";

    /** Save selected preset**/
     private final String ISHOWER_SELECTED_PRESET = "ISHOWER_SELECTED_PRESET";

     /** Preset with No 1*/
    private final String ISHOWER_PRESET_ONE_TEMP = "ISHOWER_PRESET_ONE_TEMP";
    private final String ISHOWER_PRESET_ONE_FLOW = "ISHOWER_PRESET_ONE_FLOW";

    /** Preset with No 2*/
    private final String ISHOWER_PRESET_SECOND_TEMP = "ISHOWER_PRESET_SECOND_TEMP";
    private final String ISHOWER_PRESET_SECOND_FLOW = "ISHOWER_PRESET_SECOND_FLOW";

    /** Preset with No 3*/
    private final String ISHOWER_PRESET_THIRD_TEMP = "ISHOWER_PRESET_THIRD_TEMP";
    private final String ISHOWER_PRESET_THIRD_FLOW = "ISHOWER_PRESET_THIRD_FLOW";

    private  final String ISHOWER_RANGE = "ISHOWER_RANGE";

    private  final String ISHOWER_MAX_TEMP = "ISHOWER_MAX_TEMP";
    private  final String ISHOWER_MIN_TEMP = "ISHOWER_MIN_TEMP";


    /**
     * Public so callers can pass it, or ISTIMER_SET, as the key to getIsClockTooSet.
     */
    public final String ISALARM_SET = "ISALARM_SET";

    public final String ISTIMER_SET = "ISTIMER_SET";
    private static IShowerPreferencesUtil objIsjIShowerPreferencesUtil = null;
    public static final String SHOWER_STATE_CONNECTING = "001";
    public static final String SHOWER_STATE_CONNECTED = "002";
    public static final String SHOWER_STATE_DISCONNECTED = "003";

    /**
     * Stored as a boolean and committed synchronously; the alarm adapter sets it false and then
     * true for each active alarm.
     */
    public void setALARMisSet(Context ctx, Boolean value){

        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ISALARM_SET, value);
        editor.commit();

    }

    public void setTimerisSet(Context ctx, Boolean value){

        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ISTIMER_SET, value);
        editor.commit();

    }

    /**
     * Reads any boolean key from the same file and returns false when the key was never written;
     * it pairs with setALARMisSet and setTimerisSet.
     */
    public boolean getIsClockTooSet(Context ctx,String key)
    {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key,false);
    }

    /**
     * Creates the instance on first call and returns that same one until clearPreferenceSingleton
     * drops it, after which the next call builds a new one; the data lives in the preferences
     * file, not the instance, so nothing stored is lost.
     */
    public static IShowerPreferencesUtil singleton()
    {
        if(objIsjIShowerPreferencesUtil == null){
            objIsjIShowerPreferencesUtil = new IShowerPreferencesUtil();
        }

        return objIsjIShowerPreferencesUtil;
    }

    private IShowerPreferencesUtil(){

    }

    public void clearPreferenceSingleton(){
        objIsjIShowerPreferencesUtil = null;
    }

    /**
     * Stores the address and manufacturer id as two separate commits under their own keys; both
     * getters return null until this has run.
     */
    public void setPairShowerMACAddressInPreferences(Context ctx,String shower_mac_address, String manuFacturerId) {

        writeValueToPreferences(ctx, ISHOWER_MAC_ADDRESS_KEY,shower_mac_address);
        writeValueToPreferences(ctx, ISHOWER_MANUFACURERID,manuFacturerId);
    }

    public void setPairShowerConnectionStateInPreferences(Context ctx, String connection_state){
        writeValueToPreferences(ctx,ISHOWER_CONNECTED_STATE_KEY,connection_state);
    }

    public String getPairShowerManufacturerId(Context ctx){
        return getValueFromPreferences(ctx,ISHOWER_MANUFACURERID);
    }

    public String getPairShowerMACAddressFromPreferences(Context ctx) {
       return getValueFromPreferences(ctx,ISHOWER_MAC_ADDRESS_KEY);
    }

   public String getPairShowerConnectionStateFromPreferences(Context ctx){
       return getValueFromPreferences(ctx,ISHOWER_CONNECTED_STATE_KEY);
   }

    /**
     * Synchronized on the instance so two writes through the same object run one at a time; each
     * call opens an editor, puts one string and commits.
     */
    private synchronized void writeValueToPreferences(Context ctx, String key, String value){

        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null for a missing key, and every numeric getter here checks for that before
     * parsing.
     */
    private String getValueFromPreferences(Context ctx ,String key){

        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key,null);
    }

    /**
     * Removes every key in this file, covering pairing data, connection state, presets and both
     * flags; the separate timer file kept by IShowerTimerUtility is untouched.
     */
    public void clearAllPreferences(Context ctx){

        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes four values with one editor and one commit; tempRange becomes a decimal string, while
     * lastTemp and lastFlow are stored exactly as given and later parsed as hexadecimal by the two
     * last-value getters.
     */
    public void saveShowerDataToPreferences(Context ctx, int tempRange , String workMode , String lastTemp, String lastFlow){

        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(ISHOWER_TEMPRANGE,String.valueOf(tempRange));
        editor.putString(ISHOWERWORKMODE,workMode);
        editor.putString(ISHOWERLASTTEMP,lastTemp);
        editor.putString(ISHOWERLASTFLOW,lastFlow);

        editor.commit();

    }

    public void setShowerRange(Context ctx ,int range){
      writeValueToPreferences(ctx,ISHOWER_RANGE,String.valueOf(range));
    }

    /**
     * Defaults to 1 when no range has been saved; the stored string is parsed as decimal, so a
     * saved 3 returns 3.
     */
    public int getShowerRange(Context ctx){
        int range = 1;
        String strRange = getValueFromPreferences(ctx,ISHOWER_RANGE);
        if(strRange!=null){
            range = Integer.parseInt(strRange);
        }
        return range;
    }

    public void setSelectedPresetInPreferences(Context ctx,int value){
        writeValueToPreferences(ctx,ISHOWER_SELECTED_PRESET,String.valueOf(value));
    }

    public int getSelectedPresetInPreferences(Context ctx){
        String value = getValueFromPreferences(ctx,ISHOWER_SELECTED_PRESET);
        int selectedPreset = 1;

        if(value!=null){
            selectedPreset = Integer.parseInt(value);
        }

        return  selectedPreset;
    }

    /**
     * Only preset numbers 1 to 3 map to keys; any other number matches no case and writes nothing.
     * Values are stored as decimal strings, so preset 2 with temp 38 and flow 4 writes "38" and
     * "4" to the SECOND keys.
     */
    public void saveSelectedPresetValue(Context ctx, int selectedPreset ,int temp, int flow){

        String strTemp = String.valueOf(temp);
        String strFlow = String.valueOf(flow);
        switch (selectedPreset){

            case 1:{
                writeValueToPreferences(ctx,ISHOWER_PRESET_ONE_TEMP,strTemp);
                writeValueToPreferences(ctx,ISHOWER_PRESET_ONE_FLOW,strFlow);
            }

            break;

            case 2:{
                writeValueToPreferences(ctx,ISHOWER_PRESET_SECOND_TEMP,strTemp);
                writeValueToPreferences(ctx,ISHOWER_PRESET_SECOND_FLOW,strFlow);

            }

            break;

            case 3:{

                writeValueToPreferences(ctx,ISHOWER_PRESET_THIRD_TEMP,strTemp);
                writeValueToPreferences(ctx,ISHOWER_PRESET_THIRD_FLOW,strFlow);
            }
            break;
        }
    }

    /**
     * Returns 0 for an unknown preset number or an unsaved temperature, otherwise the decimal
     * value saved by saveSelectedPresetValue.
     */
    public Integer getSelectedPresetTemp(Context ctx , int selectedPreset){

        Integer temp = 0;
        String key = null;

        switch(selectedPreset){

            case 1:{
                key =   ISHOWER_PRESET_ONE_TEMP;
            }
            break;

            case 2:{
                key =   ISHOWER_PRESET_SECOND_TEMP;
            }
            break;

            case 3:{
                key =   ISHOWER_PRESET_THIRD_TEMP;
            }
            break;
        }
        if(key!=null){

            String strTemp = getValueFromPreferences(ctx,key);
            if(strTemp != null){
                temp = Integer.parseInt(strTemp);
            }
        }
        return  temp;
    }

    /**
     * Same lookup as the temperature getter, but the default is 1 rather than 0.
     */
    public Integer getSelectedPresetFlow(Context ctx , int selectedPreset){

        String key = null;
        Integer flow = 1;

        switch(selectedPreset){

            case 1:{
                key = ISHOWER_PRESET_ONE_FLOW;
            }
            break;
            case 2:{
                key =   ISHOWER_PRESET_SECOND_FLOW;
            }
            break;

            case 3:{
                key =   ISHOWER_PRESET_THIRD_FLOW;
            }
            break;

        }

        if(key!=null){

            String strFlow = getValueFromPreferences(ctx,key);

            if(strFlow!=null){
                flow = Integer.parseInt(strFlow);
            }
        }
        return flow;
    }

    /**
     * The stored text is read as base 16, so "1E" returns 30; with nothing saved the result is 0.
     */
    public int getLastTempFromPreferences(Context ctx){
        String temp = getValueFromPreferences(ctx,ISHOWERLASTTEMP);
        int rTemp = 0;
        if(temp!=null){
            rTemp = Integer.parseInt(temp,16);
        }
        return rTemp;
    }

    /**
     * Parsed in base 16 like the temperature, but defaults to 1 when nothing is saved.
     */
    public int getLastFlowFromPreferences(Context ctx){
        String temp = getValueFromPreferences(ctx,ISHOWERLASTFLOW);
        int rTemp = 1;
        if(temp!=null){
            rTemp = Integer.parseInt(temp,16);
        }
        return rTemp;
    }


}
