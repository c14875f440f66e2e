/*
 * Timer model that pairs a Time or Cost type with a Sound, defaulting to Time and a new Sound that
 * is off, and wraps a java.util.Timer that Start replaces and Stop cancels.
 */
package uk.co.talmelio.ble_shower_v101.models;

import java.util.TimerTask;

public class Timer extends BaseModel {

    public enum TimerType { Time, Cost };
    public Sound SelectedSound;
    public TimerType TypeOfTimer;

    java.util.Timer actualTimer;
    TimerTask timerTask;
    boolean isRunning = false;

    public Timer()
    {
        SelectedSound = new Sound();
        TypeOfTimer = TimerType.Time;
    }

    /**
     * Each call stops a timer left from an earlier call and creates a new java.util.Timer.
     */
    public void Start()
    {
        Stop();
        actualTimer = new java.util.Timer();
        setupTimerTask();
    }

    private void setupTimerTask()
    {

    }

    public void Stop()
    {
        // The null check lets Stop run when no timer exists, and clearing the field makes a second
        // Stop do nothing.
        if(actualTimer!=null) {
            actualTimer.cancel();
            actualTimer = null;
        }
    }

}
