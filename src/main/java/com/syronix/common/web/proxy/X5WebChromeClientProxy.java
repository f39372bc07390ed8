package com.syronix.common.web.proxy;

import android.graphics.Bitmap;
import com.tencent.smtt.sdk.WebChromeClient;

import com.syronix.common.web.ChromeClientListener;
import com.syronix.common.web.WebView;

/**
 * Adapts X5 WebChromeClient callbacks to a ChromeClientListener, passing the wrapping WebView
 * instead of the X5 view each callback receives.
 */
public class X5WebChromeClientProxy extends WebChromeClient {
    private final WebView webView;
    private final ChromeClientListener listener;

    public X5WebChromeClientProxy(WebView webView, ChromeClientListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
        listener.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
        listener.onReceivedTitle(webView, title);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap poster = listener.getDefaultVideoPoster();
        // A null from the listener falls back to the X5 client's own default poster.
        return poster != null ? poster : super.getDefaultVideoPoster();
    }
}
