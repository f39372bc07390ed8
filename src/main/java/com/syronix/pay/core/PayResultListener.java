/*
 * Receives each mapped pay result together with its channel number.
 */
package com.syronix.pay.core;

/**
 * 支付结果监听，type 为支付渠道
 */
public interface PayResultListener {
    void onPayResult(PayStatus status, int type);
}
