/*
 * Keeps the shower timer's on/off state and its settings in a separate private preferences file,
 * and raises a blocking alert dialog when a shower passes the saved limit. Settings are an
 * IShowerTimer stored as Gson JSON; showTimerAlert takes the current duration and cost, reads
 * those settings, and calls showAlertDialog once the chosen threshold is reached. The isAlertOn
 * flag stops repeat dialogs while one is showing, and pressing OK switches the timer off, so no
 * further alert fires until it is switched on again.
 */
package uk.co.talmelio.ble_shower_v101.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.gson.Gson;

import uk.co.talmelio.ble_shower_v101.core.Constants;
import uk.co.talmelio.ble_shower_v101.core.MyApp;
import uk.co.talmelio.ble_shower_v101.models.IShowerTimer;

public class IShowerTimerUtility
{
    private final String PREF_TIMER_IS_ACTIVATED_KEY = "PREF_TIMER_IS_ACTIVATED_KEY";
    private final String PREF_TIMER_DATA_KEY = "PREF_TIMER_DATA_KEY";
    private final String PREF_ISHOWER_TIMER = "PREF_ISHOWER_TIMER";

    Context mContext = null;
    Gson gson = new Gson();
    private SharedPreferences mSharedPreferences = null;
    AlertDialog.Builder mBuilder = null;
    AlertDialog mAlertDialog = null;
    private Ringtone mRingTone;
    boolean isAlertOn = false;

    public IShowerTimerUtility(Context ctx)
    {
        mContext = ctx;
        mSharedPreferences = mContext.getSharedPreferences(PREF_ISHOWER_TIMER, Context.MODE_PRIVATE);
    }

    /**
     * Records the state in three places: MyApp.Instance.TimerIsSet, the ISTIMER_SET flag in
     * IShowerPreferencesUtil's file, and this file's own key; isShowerTimerIsOn reads only the
     * last.
     */
    public void setShowerTimerONOFFState(boolean isActivate)
    {
        MyApp.Instance.TimerIsSet = isActivate;
        IShowerPreferencesUtil.singleton().setTimerisSet(mContext,isActivate);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREF_TIMER_IS_ACTIVATED_KEY, isActivate);
        editor.commit();
    }

    public boolean isShowerTimerIsOn()
    {
        return mSharedPreferences.getBoolean(PREF_TIMER_IS_ACTIVATED_KEY,false);
    }

    public void saveShowerDataToPreferences(IShowerTimer objIshowerTimer)
    {

        String json = gson.toJson(objIshowerTimer);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREF_TIMER_DATA_KEY,json);
        editor.commit();

    }

    /**
     * Returns null instead of a timer when Constants.isValidString rejects the stored JSON.
     */
    public IShowerTimer getShowerTimerDataFromPrefrences() {

        String json  = mSharedPreferences.getString(PREF_TIMER_DATA_KEY,null);
        return  Constants.isValidString(json)? gson.fromJson(json, IShowerTimer.class):null;
    }

    /**
     * Starts the chosen ringtone only when the URI string passes Constants.isValidString and a
     * ringtone resolves, then builds a fresh non-cancelable dialog, so back presses and outside
     * taps don't close it.
     */
    private void showAlertDialog(String msg,String strUri ){

        if(Constants.isValidString(strUri)) {

            Uri uri = Uri.parse(strUri);
            if (uri != null) {
                mRingTone = RingtoneManager.getRingtone(mContext, uri);
                if (mRingTone != null && !mRingTone.isPlaying())
                    mRingTone.play();
            }
        }

        if(mBuilder!=null){
            mBuilder = null;
        }

        if(mBuilder==null){
            mBuilder = new AlertDialog.Builder(mContext);
        }

        mBuilder.setTitle(msg);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // OK clears isAlertOn, turns the timer off in all three stores and stops the
                // ringtone before dismissing, which ends the alert cycle.
                isAlertOn = false;
                setShowerTimerONOFFState(false);
                if(mRingTone !=null)
                     mRingTone.stop();
                mAlertDialog.dismiss();
            }
        });

        if(mAlertDialog!=null){
            mAlertDialog = null;
        }
        if(mAlertDialog == null) {
            mAlertDialog = mBuilder.create();
        }

        // Set before show so that showTimerAlert calls made while the dialog is up return without
        // stacking another one.
        isAlertOn = true;
        mAlertDialog.show();
    }

    public void showTimerAlert(Long duration , Double cost){

        if(isShowerTimerIsOn()){

            if(!isAlertOn) {
                IShowerTimer iShowerTimer = getShowerTimerDataFromPrefrences();

                if (iShowerTimer != null) {
                    String msg = "";
                    // In cost mode a null cost never triggers; otherwise the alert fires once cost
                    // reaches the saved limit, so a limit of 2.0 and a cost of 2.0 fires.
                    if (iShowerTimer.getTimer_view() == IShowerTimer.TIMER_VIEW_MODE_COST)
                    {
                        System.out.println("Robin - cost is :" + cost + " set to : " + iShowerTimer.getTimer_cost());
                        if(cost != null && cost >= iShowerTimer.getTimer_cost())
                        {
                            msg="Shower\u00a0cost\u00a0has\u00a0exceeded\u00a0" +iShowerTimer.getCostMessage();
                            showAlertDialog(msg,iShowerTimer.getTimer_sound_uri());
                        }

                    }
                    else if(iShowerTimer.getTimer_view() == IShowerTimer.TIMER_VIEW_MODE_DURATION)
                    {
                        System.out.println("Robin - duration is :" + duration + " set to : " + iShowerTimer.getTimer_duration());

                        // Same rule for duration: a saved limit of 300 fires at a duration of 300
                        // or more, and a null duration never fires.
                        if(duration != null && duration >= iShowerTimer.getTimer_duration())
                        {
                            msg = "Shower\u00a0has\u00a0exceeded "+iShowerTimer.getMiniuteOfDuration()+" minutes\u00a0and\u00a0"+iShowerTimer.getSecondForDuration()+" seconds";
                            showAlertDialog(msg,iShowerTimer.getTimer_sound_uri());
                        }
                    }
                }

            }
        }
    }
}
