/*
 * Base for helpers that act on a page's web view; attach stores the activity, web view and config,
 * which stay null until it is called.
 */
package com.syronix.page.delegate;

import android.app.Activity;

import com.syronix.page.config.BaseActivityConfig;
import com.syronix.widget.CacheHybridWebView;

/**
 * 页面的 web view 与它的 activity、配置绑在一起。
 */
public class BaseWebViewDelegate {
    protected Activity activity;
    protected CacheHybridWebView webView;
    protected BaseActivityConfig config;

    public void attach(Activity activity, CacheHybridWebView webView, BaseActivityConfig config) {
        this.activity = activity;
        this.webView = webView;
        this.config = config;
    }
}
