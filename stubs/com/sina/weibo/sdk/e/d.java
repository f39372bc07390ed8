// Stand-in for the Weibo SDK's logger (obfuscated com.sina.weibo.sdk.e.d, LogUtil), which no
// registry serves.
package com.sina.weibo.sdk.e;

import android.util.Log;

public class d {
    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
