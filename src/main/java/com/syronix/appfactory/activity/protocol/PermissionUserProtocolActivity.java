/*
 * Loads a given URL in a plain full-screen WebView. createIntent builds the intent that carries
 * the URL under the same extra key.
 */
package com.syronix.appfactory.activity.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one of the privacy or user agreements linked from the consent dialog.
 */
public class PermissionUserProtocolActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, PermissionUserProtocolActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The URL comes from createIntent's extra, and the WebView's settings are left as they
        // are.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
