package com.syronix.pay;

/**
 * The pay library's init: a caller calls it once, before its first PayManager.startPay.
 */
public class PayCommon {

    public static void init() {
        PayConfig.init();
    }
}
