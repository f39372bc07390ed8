/*
 * Receives one payment outcome: status code, channel code and message text.
 */
package com.syronix.pay;

public interface PayCallback {
    /**
     * 支付结果
     */
    void payStatus(int status, int type, String msg);
}
