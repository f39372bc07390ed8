// Stand-in for the DingTalk SDK's base request (obfuscated name kept).
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class a_2 {
    /** The API level the DingTalk app needs to take this request. */
    public abstract int c();
}
