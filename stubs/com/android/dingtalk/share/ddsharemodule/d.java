// Stand-in for the DingTalk SDK's API interface (obfuscated name kept): a() is the supported API
// level, a(request) sends a request to the DingTalk app, a(intent, handler) reads its answer.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

public interface d {
    int a();

    boolean a(com.android.dingtalk.share.ddsharemodule.message.a_2 request);

    boolean a(Intent intent, c handler);
}
