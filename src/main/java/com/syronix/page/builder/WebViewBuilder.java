/*
 * Applies page configuration to a newly created web view; only the wide viewport flag is copied
 * from the config.
 */
package com.syronix.page.builder;

import com.syronix.page.config.ActivityConfig;
import com.syronix.widget.CacheHybridWebView;

/**
 * 按页面配置设置新建的 web view
 */
public class WebViewBuilder {

    public void build(CacheHybridWebView webView, ActivityConfig config) {
        webView.getWebSettings().setUseWideViewPort(config.wideViewport);
    }
}
