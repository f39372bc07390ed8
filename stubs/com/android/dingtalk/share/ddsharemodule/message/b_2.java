// Stand-in for the DingTalk SDK's base response (obfuscated name kept): a is the error code, b the
// error text, a() the response type. The DingTalk app hands it back in the intent that starts the
// app's ddshare activity; fromIntent reads it from there.
package com.android.dingtalk.share.ddsharemodule.message;

import android.content.Intent;

public class b_2 {
    public int a;
    public String b;
    private int type;

    public int a() {
        return type;
    }

    public Intent toIntent(Intent intent) {
        return intent.putExtra("_dd_type", type).putExtra("_dd_errCode", a).putExtra("_dd_errStr", b);
    }

    public static b_2 fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("_dd_type")) {
            return null;
        }
        int type = intent.getIntExtra("_dd_type", 0);
        b_2 resp = type == e.TYPE ? new e.b_2() : new b_2();
        resp.type = type;
        resp.a = intent.getIntExtra("_dd_errCode", 0);
        resp.b = intent.getStringExtra("_dd_errStr");
        if (resp instanceof e.b_2) {
            ((e.b_2) resp).d = intent.getStringExtra("_dd_code");
        }
        return resp;
    }

    protected void setType(int type) {
        this.type = type;
    }
}
