package com.baidu.homework.common.log;

import android.util.Log;

/**
 * A tagged logger over android.util.Log.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void i(String message) {
        info(message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void warn(String subTag, String message) {
        Log.w(tag, subTag + ": " + message);
    }

    public void error(Throwable e, String message) {
        Log.e(tag, message, e);
    }
}
