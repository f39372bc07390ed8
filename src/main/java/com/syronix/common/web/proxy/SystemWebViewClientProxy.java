/*
 * Adapts system WebViewClient callbacks to a WebClientListener, passing the wrapping WebView
 * instead of the system view and returning the listener's answers unchanged.
 */
package com.syronix.common.web.proxy;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.syronix.common.web.WebClientListener;
import com.syronix.common.web.WebView;

public class SystemWebViewClientProxy extends WebViewClient {
    private final WebView webView;
    private final WebClientListener listener;

    public SystemWebViewClientProxy(WebView webView, WebClientListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // The listener's default of false lets the kernel load the URL itself.
        return listener.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        listener.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        listener.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        // Both sides use android.webkit.WebResourceResponse, so no conversion is needed, and null
        // lets the kernel fetch the request.
        return listener.shouldInterceptRequest(webView, url);
    }
}
