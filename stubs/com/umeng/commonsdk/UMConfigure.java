// Stand-in for the Umeng common SDK's UMConfigure, which cannot be had: there is no Umeng backend
// to hand the app key and message secret to, so starting it does nothing more.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
