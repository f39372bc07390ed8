package com.dradenor.saas.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.dingtalk.share.ddsharemodule.message.e;
import com.syronix.appserver.AppServer;
import com.syronix.jinli.ddshare.DDShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.login.AppConfig;
import app.login.thread.HexEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaasLoginTest {
    AppServer server;
    String cookie;

    @Before
    public void start() throws Exception {
        server = AppServer.start(0);
        AppConfig.Holder.instance.baseUrl = server.getBaseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    SaasLoginActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SaasLoginSdk.newBuilder(host).setCallback(new SaasLoginSdk.LoginCallback() {
            public void onSuccess(String c) {
                cookie = c;
            }

            public void onCancel() {
            }
        }).build();
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SaasLoginActivity.class, intent).setup().get();
    }

    static void await(Activity activity, boolean untilToast) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing() && (!untilToast || ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void passwordLogin(SaasLoginActivity activity, String user, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.passport_phone_number_input_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.passport_password_input_view)).setText(password);
        activity.findViewById(R.id.tv_phone_enter).performClick();
        await(activity, true);
    }

    @Test
    public void passwordLoginStoresTheCookie() throws Exception {
        SaasLoginActivity activity = open();
        passwordLogin(activity, "teacher01", "abc123456");
        assertTrue(activity.isFinishing());
        assertEquals(cookie, HexEncoder.get(activity, "cookie"));
        assertTrue(SaasLoginSdk.isLoggedIn());

        SaasLoginSdk.clearLoginInfo();
        assertFalse(SaasLoginSdk.isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        SaasLoginActivity activity = open();
        passwordLogin(activity, "teacher01", "wrong-pass");
        assertFalse(activity.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dingTalkAuthAnswerLogsIn() throws Exception {
        SaasLoginActivity activity = open();
        com.android.dingtalk.share.ddsharemodule.a_2.supportApi = 1;
        activity.findViewById(R.id.saas_ll_dd_channel_layout).performClick();
        e.b_2 answer = new e.b_2();
        answer.d = "auth-code";
        Robolectric.buildActivity(DDShareActivity.class, answer.toIntent(new Intent())).setup();
        await(activity, false);
        assertTrue(activity.isFinishing());
        assertEquals("ddapp", HexEncoder.get(activity, "lastLoginType"));
    }
}
