/*
 * Polls the shower by calling ShowerImp.connectedInstance.Interrogate at once and then every
 * Interval seconds on a Handler. Start replaces any old Handler and posts immediately, the
 * runnable reposts itself after each call, and Stop removes pending posts.
 */
package uk.co.talmelio.ble_shower_v101.core;

import android.os.Handler;
import android.util.Log;

import uk.co.talmelio.ble_shower_v101.ShowerImp;

/**
 * Class used to poll the microcontroller
 */

public class ShowerFeedback {

    boolean _hasStarted = false;
    Handler _showerPollingTask;
    String TAG = "Shower Feebback object";
    /**
     * Seconds between polls; 7 gives a 7,000 ms delay, and a change takes effect from the next
     * repost.
     */
    public int Interval = 7;

    /**
     * Removing the old Handler's callbacks stops a repeated Start from running two loops. new
     * Handler() binds to the calling thread's Looper, so Start must run on a thread that has one.
     */
    private Handler getNewHandler(){
        if(_showerPollingTask != null){
            _showerPollingTask.removeCallbacks(runnableCode);
            _showerPollingTask = null;
        }
        return (new Handler());
    }


    public void Start(){
        this._hasStarted = true;
        this._showerPollingTask = getNewHandler();

        //Get BLE values
        this._showerPollingTask.post(runnableCode);
    }

    public void Stop(){
        this._hasStarted = false;
        if (this._showerPollingTask != null) {
            this._showerPollingTask.removeCallbacks(runnableCode);
        }
        this._showerPollingTask = null;
    }

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            Log.d("Shower feebback call", "Going to call the interrogate command");

            //Call ble

            ShowerImp.connectedInstance.Interrogate();
            Log.i(TAG,"SENT interrogate STRING VALUE : ");

            _showerPollingTask.postDelayed(runnableCode, Interval * 1000);
        }
    };
}
