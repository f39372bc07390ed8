/*
 * Delegate for the web view screen whose attach passes the activity, web view and launch config
 * unchanged to BaseWebViewDelegate.
 */
package com.syronix.appfactory.activity.web;

import android.app.Activity;

import com.syronix.page.config.BaseActivityConfig;
import com.syronix.page.delegate.BaseWebViewDelegate;
import com.syronix.widget.CacheHybridWebView;

public class WebViewDelegate extends BaseWebViewDelegate {

    @Override
    public void attach(Activity activity, CacheHybridWebView webView, BaseActivityConfig config) {
        super.attach(activity, webView, config);
    }

}
