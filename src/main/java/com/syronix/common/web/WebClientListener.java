package com.syronix.common.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

/**
 * 与内核无关的 WebViewClient 回调，由 proxy 包下的 X5 / 系统代理转发
 */
public class WebClientListener {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * The answer to a request the page makes, or null to let the kernel load it.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
