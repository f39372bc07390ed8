/*
 * Holds process-wide volatile flags for SDK initialisation and for a payment in progress, and
 * forwards the debug switch from PayChannelConfig.
 */
package com.syronix.pay;

public class PayConfig {

    private static volatile boolean initialized = false;

    private static volatile boolean paying = false; // 支付sdk是否正在进行支付中

    /**
     * Writes only the paying flag; PayManager sets it true when a payment starts and false when a
     * result arrives.
     */
    public static void setInitialized(boolean paying) {
        PayConfig.paying = paying;
    }

    static void init() {
        initialized = true;
    }

    /**
     * 是否开启调试日志
     */
    public static boolean isDebugEnabled() {

        return PayChannelConfig.getInstance().isDebugEnabled();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
