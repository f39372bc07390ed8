// Stand-in for the DingTalk share/auth SDK's API factory (obfuscated name kept as the code calls
// it). The SDK and the DingTalk app cannot be had here.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public class a_2 {
    /**
     * The DingTalk API a device would offer; supportApi is what an installed DingTalk app
     * supports, 0 when none is installed (a test or run sets it).
     */
    public static int supportApi;

    public static d a(final Context context, String appId, boolean checkSignature) {
        return new d() {
            @Override
            public int a() {
                return supportApi;
            }

            @Override
            public boolean a(com.android.dingtalk.share.ddsharemodule.message.a_2 request) {
                return supportApi > 0;
            }

            @Override
            public boolean a(android.content.Intent intent, c handler) {
                com.android.dingtalk.share.ddsharemodule.message.b_2 resp = com.android.dingtalk.share.ddsharemodule.message.b_2.fromIntent(intent);
                if (resp == null) {
                    return false;
                }
                handler.a(resp);
                return true;
            }
        };
    }
}
