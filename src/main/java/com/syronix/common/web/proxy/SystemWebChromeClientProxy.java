/*
 * Adapts system WebChromeClient callbacks to a ChromeClientListener, passing the wrapping WebView
 * instead of the system view each callback receives.
 */
package com.syronix.common.web.proxy;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

import com.syronix.common.web.ChromeClientListener;
import com.syronix.common.web.WebView;

public class SystemWebChromeClientProxy extends WebChromeClient {
    private final WebView webView;
    private final ChromeClientListener listener;

    public SystemWebChromeClientProxy(WebView webView, ChromeClientListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        listener.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        listener.onReceivedTitle(webView, title);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap poster = listener.getDefaultVideoPoster();
        // A null from the listener falls back to the system client's own default poster.
        return poster != null ? poster : super.getDefaultVideoPoster();
    }
}
