// Stand-in for the Weibo SDK's sign-in (SSO) handler (obfuscated com.sina.weibo.sdk.a.a.a_2), which
// no registry serves. authorize (a(listener)) starts the Weibo app's sign-in screen for a result
// (request 32973); the activity hands the result back through a(requestCode, resultCode, data),
// which answers the listener: the token values when signed in, a cancel otherwise. Without the
// Weibo app the sign-in ends in an error.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.a.c;

public class a_2 {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private Activity activity;
    private com.sina.weibo.sdk.a.a_2 authInfo;
    private c listener;

    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Authorize. */
    public void a(c listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.remotessoservice").setPackage("com.sina.weibo")
                .putExtra("appKey", authInfo.appKey).putExtra("redirectUri", authInfo.redirectUrl)
                .putExtra("scope", authInfo.scope);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.a(new com.sina.weibo.sdk.c.c("Weibo app not installed"));
        }
    }

    /** Hands an activity result to the pending sign-in. */
    public void a(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != REQUEST_CODE_SSO_AUTH) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.a();
        } else if (data.getStringExtra("error") != null) {
            listener.a(new com.sina.weibo.sdk.c.c(data.getStringExtra("error")));
        } else {
            listener.a(data.getExtras());
        }
    }
}
