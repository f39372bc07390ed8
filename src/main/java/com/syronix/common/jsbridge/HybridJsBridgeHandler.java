/*
 * Ties a bridge handler to one HybridWebView and tracks whether it is paused. onPause and onResume
 * forward to the web view and flip the flag that isReady reports.
 */
package com.syronix.common.jsbridge;

import com.baidu.homework.common.ui.widget.HybridWebView;

/**
 * 绑定一个 HybridWebView（它在创建时已挂上 bridge）；暂停时页面收不到 bridge 的回调。
 */
class HybridJsBridgeHandler extends JsBridgeHandler {
    private final HybridWebView webView;
    private boolean paused;

    HybridJsBridgeHandler(HybridWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean isReady() {
        // Ready from construction, since paused starts false.
        return !paused;
    }

    @Override
    public void onPause() {
        paused = true;
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        paused = false;
        webView.resumeWebView();
    }
}
