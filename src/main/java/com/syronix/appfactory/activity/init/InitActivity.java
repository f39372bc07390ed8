package com.syronix.appfactory.activity.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.syronix.appfactory.base.PrivacyPermissionHelper;
import com.syronix.kid.index.DynamicIndexActivity;
import com.syronix.timing.LoadTimer;

/**
 * The launcher: sets the user agent, asks for privacy consent and permissions, then opens the home
 * screen.
 */
public class InitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAgentConfig.userAgent = WebSettings.getDefaultUserAgent(this);
        PrivacyPermissionHelper.checkPrivacyPermissions(this, () -> {
            startActivity(new Intent(this, DynamicIndexActivity.class));
            finish();
            LoadTimer.stopTiming(true);
        });
    }
}
