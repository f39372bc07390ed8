/*
 * Wraps a source number whose toString gives the plain number; PaySource.of(12) prints "12".
 */
package com.syronix.pay.core;

/**
 * 发起支付的来源，原样记入支付日志
 */
public class PaySource {

    private final int source;

    private PaySource(int source) {
        this.source = source;
    }

    public static PaySource of(int source) {
        return new PaySource(source);
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
