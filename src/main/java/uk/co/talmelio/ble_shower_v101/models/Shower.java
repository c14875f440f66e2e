/*
 * Shower state kept in SharedPreferences, plus commands sent through ShowerImp.connectedInstance.
 * Getters reread their key on every call, and setters put the key and call apply; the field-backed
 * ones also refresh their cached field. Because of this, the preferences, not the fields, are what
 * Shower instances share. TurnOn, TurnOff, SendPreset and Setup delegate to the connected
 * ShowerImp, and TurnOn then resends the stored temperature and flow.
 */
package uk.co.talmelio.ble_shower_v101.models;

import android.util.Log;

import uk.co.talmelio.ble_shower_v101.ACSUtility;
import uk.co.talmelio.ble_shower_v101.ShowerImp;
import uk.co.talmelio.ble_shower_v101.core.MyApp;

public class Shower extends BaseModel
{
    private String manufacturerId = "";
    private String deviceAddress = "";
    private boolean isConnected = false;
    private boolean isOn = false;

    /**
     * Will check if shower is both on and connected and return the result
     * @return boolean
     */
    public boolean IsConnectedAndIsOn()
    {
        // Both parts reread their preference, so the result reflects the latest values written by
        // any instance.
        return isOn() && isConnected();
    }

    public String getManufacturerId()
    {
        manufacturerId = preferenceSettings.getString("manufacturerID", "");
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId)
    {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        this.manufacturerId = manufacturerId;
        preferenceEditor.putString("manufacturerID", manufacturerId);
        preferenceEditor.apply();
    }

    public String getDeviceAddress() {
        deviceAddress = preferenceSettings.getString("lastconnecteddevice", "");
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress)
    {
        this.deviceAddress = deviceAddress;
        preferenceEditor.putString("lastconnecteddevice", deviceAddress);
        preferenceEditor.apply();
    }

    public boolean isConnected()
    {
        isConnected = preferenceSettings.getBoolean("SHOWER_IS_CONNECTED", false);
        return isConnected;
    }

    /**
     * Writes the two keys with two separate apply calls, the connected flag first.
     */
    public void setConnected(boolean isConnected, String manufacturerId) {
        this.setConnected(isConnected);
        this.setManufacturerId(manufacturerId);
    }

    public void setConnected(boolean isConnected)
    {
        this.isConnected = isConnected;
        preferenceEditor.putBoolean("SHOWER_IS_CONNECTED", isConnected);
        preferenceEditor.apply();
    }

    public Shower()
    {
        // Preloads the cache from the stored keys, with an empty string or false when nothing is
        // stored.
        deviceAddress = preferenceSettings.getString("lastconnecteddevice", "");
        manufacturerId = preferenceSettings.getString("manufacturerID", "");
        isConnected = preferenceSettings.getBoolean("SHOWER_IS_CONNECTED", false);
        isOn = preferenceSettings.getBoolean("SHOWER_IS_ON", false);
    }

    public boolean isOn()
    {
        isOn = preferenceSettings.getBoolean("SHOWER_IS_ON", false);
        return isOn;
    }

    public void setOn(boolean isOn)
    {
        this.isOn = isOn;
        preferenceEditor.putBoolean("SHOWER_IS_ON", isOn);
        preferenceEditor.apply();
    }

    public void TurnOn()
    {
        // The turn-on command is sent first, then the preset built from CURRENT_TEMP and
        // CURRENT_FLOW, each 1 if never stored.
        ShowerImp.connectedInstance.TurnOn();
        int temp = getCurrentTemp();
        int flow =  getCurrentFlow();
        Log.i("In Shower","Turning on using values tmep ="+Integer.toString(temp)+ " flow = "+Integer.toString(flow));
        // Reads both preferences again instead of reusing temp and flow; the values match unless
        // something writes those keys in between.
        SendPreset(getCurrentTemp(), getCurrentFlow());
    }

    public void TurnOff()
    {
        ShowerImp.connectedInstance.TurnOff();
    }

    public void SendPreset(int tmp, int flw)
    {
        ShowerImp.connectedInstance.SendPreset(tmp, flw);
    }

    public void Interrogate()
    {

    }

    public void Setup(ACSUtility acs)
    {
        // Passes the manufacturer id as read from preferences at the moment of the call.
        ShowerImp.connectedInstance.SetupInstance(MyApp.Instance.getAppContext(), acs, getManufacturerId());
    }

    public int getCurrentTemp(){
        return preferenceSettings.getInt("CURRENT_TEMP",1);
    }

    public int getCurrentFlow(){
        return preferenceSettings.getInt("CURRENT_FLOW",1);
    }

    public int getCurrentTempRange(){
        // TEMP_RANGE defaults to 41 when setCurrent has never stored it.
        return preferenceSettings.getInt("TEMP_RANGE",41);
    }

    public void setAddress(String address) {
        // Uses the key SHOWER_ADDRESS, which is separate from the lastconnecteddevice key that
        // getDeviceAddress reads.
        preferenceEditor.putString("SHOWER_ADDRESS", address);
        preferenceEditor.apply();
    }

    public void setCurrentValues(int currentTempInt, int currentFlowint) {

        preferenceEditor.putInt("CURRENT_TEMP",currentTempInt);
        preferenceEditor.putInt("CURRENT_FLOW",currentFlowint);
        preferenceEditor.apply();

    }

    /**
     * Writes temperature and flow through setCurrentValues, then the range, using two apply calls.
     */
    public void setCurrent(int tempRange, int currentTempInt, int currentFlowint) {

        this.setCurrentValues(currentTempInt,currentFlowint);
        preferenceEditor.putInt("TEMP_RANGE",tempRange);
        preferenceEditor.apply();
    }

}
