/*
 * Writes pay logs under one tag; debug output depends on PayConfig, which is checked on every
 * call, so a change in debug mode takes effect at once.
 */
package com.syronix.pay.util;

import android.util.Log;

import com.syronix.pay.PayConfig;

/**
 * 支付日志：log 总是输出，debug 只在调试模式下输出（含支付信息）
 */
public class PayLogger {

    private static final String TAG = "PaySdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (PayConfig.isDebugEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
