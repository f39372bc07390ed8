/*
 * Writes tagged Android log lines only when constructed with enabled true.
 */
package com.syronix.common.logger;

import android.util.Log;

/**
 * A tagged log that writes only when enabled.
 */
public class Logger {
    private final String tag;
    private final boolean enabled;

    public Logger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void info(String subTag, String message, Object extra) {
        if (enabled) {
            // The parts are joined with spaces, and a null extra prints as "null".
            Log.i(tag, subTag + " " + message + " " + extra);
        }
    }

    public void warn(String subTag, String message) {
        if (enabled) {
            Log.w(tag, subTag + " " + message);
        }
    }
}
