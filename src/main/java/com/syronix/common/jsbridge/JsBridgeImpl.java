/*
 * Exposes a PageBridge to the page under BRIDGE_NAME. Each postMessage call is reposted to the web
 * view's thread, where HybridWebView.handleAction runs the action and answers through the callback
 * id.
 */
package com.syronix.common.jsbridge;

import android.webkit.JavascriptInterface;

import com.baidu.homework.common.ui.widget.HybridWebView;

/**
 * 把名为 ZYBJSBridge 的对象交给页面。页面调用
 * ZYBJSBridge.postMessage(动作名, JSON 参数, 回调 id)，结果经 HybridWebView 的回调送回页面。
 */
class JsBridgeImpl extends JsBridge {

    @Override
    public boolean attach(HybridWebView webView) {
        // Each web view gets its own PageBridge, so actions route back to the view that sent them.
        // attach always reports success.
        webView.addJavascriptInterface(new PageBridge(webView), BRIDGE_NAME);
        return true;
    }

    public static class PageBridge {
        private final HybridWebView webView;

        PageBridge(HybridWebView webView) {
            this.webView = webView;
        }

        /**
         * 在 JS 线程被调用，转到主线程执行动作
         */
        @JavascriptInterface
        public void postMessage(final String action, final String params, final String callbackId) {
            // JavascriptInterface methods run on a WebView background thread, so the action is
            // queued onto the view's UI thread before it touches the view.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.handleAction(action, params, callbackId);
                }
            });
        }
    }
}
