/*
 * Adapts X5 WebViewClient callbacks to a WebClientListener, passing the wrapping WebView instead
 * of the X5 view. The only change made on the way is converting the intercepted response to the X5
 * type.
 */
package com.syronix.common.web.proxy;

import android.graphics.Bitmap;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebViewClient;

import com.syronix.common.web.WebClientListener;
import com.syronix.common.web.WebView;

public class X5WebViewClientProxy extends WebViewClient {
    private final WebView webView;
    private final WebClientListener listener;

    public X5WebViewClientProxy(WebView webView, WebClientListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
        // The listener's default of false lets X5 load the URL itself.
        return listener.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
        listener.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        listener.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, String url) {
        android.webkit.WebResourceResponse response = listener.shouldInterceptRequest(webView, url);
        // The listener answers with the system response type, so its mime type, encoding and data
        // stream are copied into an X5 response; a null stays null so X5 fetches the request
        // itself.
        return response == null ? null : new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }
}
