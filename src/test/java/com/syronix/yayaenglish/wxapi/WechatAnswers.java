/*
 * Delivers a WeChat BaseResp the way the WeChat app would: it packs the response into a bundle,
 * sends it through MMessageActV2 with the app id, and takes the intent that was started.
 */
package com.syronix.yayaenglish.wxapi;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.syronix.appfactory.activity.init.StartTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's answer to a request, sent to the app's entry activity the way WeChat sends it.
 */
public class WechatAnswers {

    public static void send(BaseResp resp, String appId) {
        Context context = RuntimeEnvironment.getApplication();
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = context.getPackageName();
        answer.content = "weixin://sendresp?appid=" + appId;
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // The package name is overridden so the sender appears to be com.tencent.mm.
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity must finish once it has handled the answer.
        assertTrue(StartTest.startResolved(entry).isFinishing());
    }
}
