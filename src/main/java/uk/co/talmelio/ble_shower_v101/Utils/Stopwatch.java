package uk.co.talmelio.ble_shower_v101.Utils;

import android.os.SystemClock;

/**
 * Measures the time since start; after stop the elapsed time stays at its value then.
 */
public class Stopwatch {

    private long startTime = 0;
    private long stopTime = 0;
    private boolean running = false;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
        running = false;
    }

    public long getElapsedTimeSecs() {
        long end = running ? SystemClock.elapsedRealtime() : stopTime;
        return (end - startTime) / 1000;
    }
}
