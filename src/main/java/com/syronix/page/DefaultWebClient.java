/*
 * Picks one kind of load from the config; with neither url nor htmlContent set it loads nothing.
 */
package com.syronix.page;

import android.text.TextUtils;

import com.syronix.page.config.ActivityConfig;
import com.syronix.widget.CacheHybridWebView;

/**
 * 按配置载入：有 url 时 GET（postMethod 为 1 时 POST postBody），否则载入 htmlContent
 */
public class DefaultWebClient implements BaseWebClient {

    @Override
    public void loadUrl(ActivityConfig config, CacheHybridWebView webView) {
        if (!TextUtils.isEmpty(config.url)) {
            if (config.postMethod == 1) {
                // postBody is encoded with the platform default charset and must be non-null when
                // postMethod is 1.
                webView.postUrl(config.url, config.postBody.getBytes());
            } else {
                webView.loadUrl(config.url);
            }
        } else if (!TextUtils.isEmpty(config.htmlContent)) {
            // With a null base URL the page's relative links have no base to resolve against.
            webView.loadDataWithBaseUrl(null, config.htmlContent, "text/html", "utf-8", null);
        }
    }
}
