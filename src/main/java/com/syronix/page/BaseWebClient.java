/*
 * Called by BaseCacheHybridActivity after each web view build to start loading from the page
 * config.
 */
package com.syronix.page;

import com.syronix.page.config.ActivityConfig;
import com.syronix.widget.CacheHybridWebView;

/**
 * 按页面配置把内容载入 web view
 */
public interface BaseWebClient {
    void loadUrl(ActivityConfig config, CacheHybridWebView webView);
}
