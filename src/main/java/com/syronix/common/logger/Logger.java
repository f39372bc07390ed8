package com.syronix.common.logger;

import android.text.TextUtils;
import android.util.Log;

/**
 * 带 tag 的日志，enabled 为 false 时不输出；各部分以空格连接
 */
public class Logger {
    private final String tag;
    private final boolean enabled;

    public Logger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void info(Object... parts) {
        if (enabled) {
            Log.i(tag, TextUtils.join(" ", parts));
        }
    }

    public void warn(Object... parts) {
        if (enabled) {
            Log.w(tag, TextUtils.join(" ", parts));
        }
    }
}
