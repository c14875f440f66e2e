/*
 * Stores the shower timer settings in a private SharedPreferences file and raises a single alert
 * when a running shower passes the saved limit. Init must run first with a Context, because the
 * preference methods and the dialog use the context and preferences it sets. The timer settings
 * are saved as one Gson JSON string and read back on each showTimerAlert call. That call picks
 * cost or duration mode, compares the live value with the limit, and passes the message and sound
 * URI to showAlertDialog. The isAlertOn flag is cleared only by the OK button, so no further alert
 * appears while one is showing.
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
import uk.co.talmelio.ble_shower_v101.models.IShowerTimer;

public class IShowerTimerUtilitySingelton {
    ///// Singelton instance ////
    public static IShowerTimerUtilitySingelton Instance = new IShowerTimerUtilitySingelton();

    //////// data member  ///////
    boolean _timerStarted = false;
    Context mContext = null;
    Gson gson = new Gson();

    ///// Preferece keys /////
    private final String PREF_TIMER_IS_ACTIVATED_KEY = "PREF_TIMER_IS_ACTIVATED_KEY";
    private final String PREF_TIMER_DATA_KEY = "PREF_TIMER_DATA_KEY";
    private final String PREF_ISHOWER_TIMER = "PREF_ISHOWER_TIMER";
    private SharedPreferences mSharedPreferences = null;

    AlertDialog.Builder mBuilder = null;
    AlertDialog mAlertDialog = null;
    private  Ringtone mRingTone;
    /**
     * True from the moment a dialog is shown until its OK button is pressed; showTimerAlert does
     * nothing while it is set.
     */
    boolean isAlertOn = false;

    ///// private constructor /////
    private IShowerTimerUtilitySingelton() {
    }

    public void Init(Context ctx) {
        mContext = ctx;
        // Until this runs, mSharedPreferences is null and every preference method below would fail
        // on it.
        mSharedPreferences = mContext.getSharedPreferences(PREF_ISHOWER_TIMER,
                Context.MODE_PRIVATE);
    }

    public void setShowerTimerONOFFState(boolean isActivate) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREF_TIMER_IS_ACTIVATED_KEY, isActivate);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();

    }

    public boolean isShowerTimerIsOn() {
        return mSharedPreferences.getBoolean(PREF_TIMER_IS_ACTIVATED_KEY, false);
    }

    ///////////// shower timer data ///////////
    public void saveShowerDataToPreferences(IShowerTimer objIshowerTimer) {
        String json = gson.toJson(objIshowerTimer);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREF_TIMER_DATA_KEY, json);
        editor.commit();
    }

    /**
     * Returns null when nothing has been saved yet or when the stored string fails
     * Constants.isValidString.
     */
    public IShowerTimer getShowerTimerDataFromPrefrences() {
        IShowerTimer objIshowerTimer = null;
        String json = mSharedPreferences.getString(PREF_TIMER_DATA_KEY, null);
        if (Constants.isValidString(json)) {
            objIshowerTimer = gson.fromJson(json, IShowerTimer.class);
        }
        return objIshowerTimer;
    }

    ////////////////// show alert ////////////////////////
    private void showAlertDialog(String msg,String strUri) {
        // The sound is optional: a missing or invalid URI string still shows the dialog, only
        // silently.
        if(Constants.isValidString(strUri)) {
            Uri uri = Uri.parse(strUri);
            if (uri != null) {
                mRingTone = RingtoneManager.getRingtone(mContext, uri);
                if (mRingTone != null && !mRingTone.isPlaying()) {
                    mRingTone.play();
                }
            }
        }

        // The builder is created once and reused, so later alerts keep the Context passed to Init.
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(mContext);
        }


        mBuilder.setTitle(msg);
        // alert can only be closed with the OK button
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isAlertOn=false;
                if(mRingTone!=null){
                    mRingTone.stop();
                }
                mAlertDialog.dismiss();
            }

        });
        // The dialog is created only on the first alert and then reused, which is why the title is
        // set on the dialog itself on the next line: the builder's title only reaches the dialog
        // at creation.
        if (mAlertDialog == null) {
            mAlertDialog = mBuilder.create();
        }
        mAlertDialog.setTitle(msg);
        isAlertOn=true;
        mAlertDialog.show();
    }

    public void showTimerAlert(Long duration, Double cost) {

        // The value passed for the mode that is not selected is ignored, and a null for the
        // selected one means no alert.
        if(isShowerTimerIsOn() && !isAlertOn) {
            String msg = "";
            IShowerTimer iShowerTimer = getShowerTimerDataFromPrefrences();
            if (iShowerTimer != null) {
                if (iShowerTimer.getTimer_view() == IShowerTimer.TIMER_VIEW_MODE_COST) {
                           /* cost*/
                    if (cost != null && cost >= iShowerTimer.getTimer_cost()) {
                        // The comparison is inclusive, so with a 2.50 limit a cost of exactly 2.50
                        // already raises the alert.
                        msg = "Shower\u00a0cost\u00a0has\u00a0exceeded\u00a0\u00a3" + iShowerTimer.getPoundForTimer() + "." + iShowerTimer.getPenceForTimer();
                        showAlertDialog(msg, iShowerTimer.getTimer_sound_uri());
                    }
                } else if (iShowerTimer.getTimer_view() == IShowerTimer.TIMER_VIEW_MODE_DURATION) {
                            /* showerlength*/
                    if (duration != null && duration >= iShowerTimer.getTimer_duration()) {
                        // As in cost mode, reaching the limit exactly is enough, so with a 300
                        // limit a duration of 300 triggers the alert.
                        msg = "Shower\u00a0has\u00a0exceeded " + iShowerTimer.getMiniuteOfDuration() + "minutes\u00a0and\u00a0" + iShowerTimer.getSecondForDuration() + "seconds";
                        showAlertDialog(msg, iShowerTimer.getTimer_sound_uri());
                    }
                }
            }
        }
    }
}
