/*
 * Abstract handler for readiness and pause/resume; create() wraps the given view in a new
 * HybridJsBridgeHandler.
 */
package com.syronix.common.jsbridge;

import com.baidu.homework.common.ui.widget.HybridWebView;

public abstract class JsBridgeHandler {
    public abstract boolean isReady();

    public abstract void onPause();

    public abstract void onResume();

    public static JsBridgeHandler create(HybridWebView hybridWebView) {
        return new HybridJsBridgeHandler(hybridWebView);
    }
}
