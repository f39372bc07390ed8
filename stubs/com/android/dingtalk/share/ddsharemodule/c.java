// Stand-in for the DingTalk SDK's event handler interface (obfuscated name kept).
package com.android.dingtalk.share.ddsharemodule;

public interface c {
    void a(com.android.dingtalk.share.ddsharemodule.message.a_2 request);

    void a(com.android.dingtalk.share.ddsharemodule.message.b_2 response);
}
