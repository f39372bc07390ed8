// Stand-in for the DingTalk SDK's auth messages (obfuscated names kept): a_2 is the auth request
// (b scope, c state), b_2 the auth response (d the auth code).
package com.android.dingtalk.share.ddsharemodule.message;

import android.content.Intent;

public class e {
    /** The response type of an auth answer. */
    public static final int TYPE = 100;

    public static class a_2 extends com.android.dingtalk.share.ddsharemodule.message.a_2 {
        public String b;
        public String c;

        @Override
        public int c() {
            return 1;
        }
    }

    public static class b_2 extends com.android.dingtalk.share.ddsharemodule.message.b_2 {
        public String d;

        public b_2() {
            setType(TYPE);
        }

        @Override
        public Intent toIntent(Intent intent) {
            return super.toIntent(intent).putExtra("_dd_code", d);
        }
    }
}
