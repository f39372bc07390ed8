/*
 * Fills the base page options from Intent extras; onParseUrl is left as inherited, so only the
 * Intent is read.
 */
package com.syronix.page.config;

import android.content.Intent;

public class BaseActivityConfig extends ActivityConfig {

    @Override
    protected void onParseIntent(Intent intent) {
        // Each field is overwritten only when its extra is present, so missing keys keep the
        // defaults from ActivityConfig.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        if (intent.hasExtra("inputHtml")) {
            htmlContent = intent.getStringExtra("inputHtml");
        }
        if (intent.hasExtra("showShareBtn")) {
            showShareBtn = intent.getBooleanExtra("showShareBtn", false);
        }
        if (intent.hasExtra("showCustomBtn")) {
            showCustomBtn = intent.getIntExtra("showCustomBtn", 0);
            // Read together with showCustomBtn; if the Intent lacks customBtnBgImg, getStringExtra
            // gives null here rather than the empty default.
            customBtnBgImg = intent.getStringExtra("customBtnBgImg");
        }
        if (intent.hasExtra("loadingMode")) {
            loadingMode = intent.getStringExtra("loadingMode");
        }
    }
}
