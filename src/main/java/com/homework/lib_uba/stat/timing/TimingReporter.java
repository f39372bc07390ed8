package com.homework.lib_uba.stat.timing;

import android.util.Log;

/**
 * Reports a timing (event id, its stage, the milliseconds it took) to the log; the same values go
 * to NStat from the caller.
 */
public class TimingReporter {
    private static final TimingReporter INSTANCE = new TimingReporter();

    public static TimingReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, int stage, String cost) {
        Log.i("TimingReporter", event + "_" + stage + " " + cost + "ms");
    }
}
