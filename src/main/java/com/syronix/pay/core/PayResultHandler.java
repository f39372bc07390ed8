/*
 * Main-thread Handler that forwards posted pay results to PayManager.onPayResult.
 */
package com.syronix.pay.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syronix.pay.PayManager;

import java.lang.ref.WeakReference;

/**
 * 把渠道在其他线程给出的结果（what 为渠道，obj 为 PayStatus）送回主线程的 PayManager
 */
public class PayResultHandler extends Handler {

    /**
     * Held weakly, so a pending message doesn't keep PayManager alive; once it has been collected,
     * results are dropped.
     */
    private final WeakReference<PayManager> manager;

    public PayResultHandler(WeakReference<PayManager> manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        PayManager payManager = manager.get();
        // Messages whose obj is not a PayStatus are ignored.
        if (payManager != null && msg.obj instanceof PayStatus) {
            payManager.onPayResult((PayStatus) msg.obj, msg.what);
        }
    }
}
