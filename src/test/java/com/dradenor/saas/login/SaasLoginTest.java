/*
 * Drives the SaaS login screen from a web page. Each test starts an AppServer, points AppConfig's
 * addresses at it, and opens ZybWebActivity, whose WebView receives page actions through
 * PageCalls. ddLogin turns the page's ddLogin action into a built SaasLoginActivity. passwordLogin
 * fills that screen's form, clicks enter and waits through await, which idles the main looper
 * until the screen finishes or a toast shows. Results are read from the page's last evaluated
 * JavaScript, from values fetched with HexEncoder.get, and from PassportSession. AppConfig is set
 * in start before the page is built, and stop shuts the server after every test.
 */
package com.dradenor.saas.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.dingtalk.share.ddsharemodule.message.e;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;
import com.syronix.jinli.ddshare.DDShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.util.HashMap;
import java.util.Map;

import app.login.AppConfig;
import app.login.thread.HexEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaasLoginTest {
    AppServer server;
    ZybWebActivity page;

    @Before
    public void start() throws Exception {
        // Port 0 is passed, and every address below is read back from getBaseUrl rather than built
        // from a port number.
        server = AppServer.start(0);
        AppConfig.Holder.instance.baseUrl = server.getBaseUrl();
        // qrPageCodeLogsIn expects this exact address to be loaded with ?appId=jinli added after
        // the # part.
        AppConfig.Holder.instance.qrCodeUrl = server.getBaseUrl() + "/static/cas-fe/#/qrCode";
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs a page action on the page's WebView and returns its answer as a string. Tests only
     * search that string for a JSON fragment with contains, so any wrapping around the answer does
     * not matter.
     */
    String call(String action, String params) throws Exception {
        return PageCalls.call(page.getWebView().getSystemWebView(), action, params);
    }

    /** The page's ddLogin opens the kit's screen. */
    SaasLoginActivity ddLogin() throws Exception {
        call("ddLogin", "{}");
        // getNextStartedActivity takes the intent that ddLogin started off the page's queue, so
        // each call builds the screen from the newest start. passwordIsNotKeptForTheNextLogin
        // relies on this to open a second, fresh screen.
        return Robolectric.buildActivity(SaasLoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits at most 100 rounds of 50 ms, about 5 seconds, and idles the main looper after each
     * sleep so posted work can run. It stops early once the activity is finishing or, when
     * untilToast is true, once any toast exists. With untilToast false the toast part of the
     * condition is always true, so only finishing ends the wait. On timeout it returns silently
     * and leaves the caller's asserts to fail.
     */
    static void await(Activity activity, boolean untilToast) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing() && (!untilToast || ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits with untilToast true, so it returns on either outcome: the screen finishing on success
     * or a toast on failure.
     */
    static void passwordLogin(SaasLoginActivity activity, String user, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.passport_phone_number_input_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.passport_password_input_view)).setText(password);
        activity.findViewById(R.id.tv_phone_enter).performClick();
        await(activity, true);
    }

    @Test
    public void passwordLoginAnswersThePageAndTheStateActionsFollowIt() throws Exception {
        SaasLoginActivity activity = ddLogin();
        passwordLogin(activity, "teacher01", "abc123456");
        assertTrue(activity.isFinishing());
        // The cookie stored after login must be the one handed to the page as zybipscas and the
        // one PassportSession now holds.
        String cookie = HexEncoder.get(activity, "cookie");
        assertTrue(shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript().contains("{\"zybipscas\":\"" + cookie + "\"}"));
        assertEquals(cookie, PassportSession.getInstance().getPassportIpsCas());

        // The three state actions depend on this order: logged in, then logout, then logged out.
        // The last check shows that logout also drops PassportSession's cookie.
        assertTrue(call("ddIsLogin", "{}").contains("{\"isLogin\":true}"));
        assertTrue(call("ddLogout", "{}").contains("{\"isLogout\":true}"));
        assertTrue(call("ddIsLogin", "{}").contains("{\"isLogin\":false}"));
        assertFalse(PassportSession.getInstance().hasPassportIpsCas());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        SaasLoginActivity activity = ddLogin();
        passwordLogin(activity, "teacher01", "wrong-pass");
        // A refused login keeps the screen open and shows the server's message as the toast text.
        assertFalse(activity.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrPageCodeLogsIn() throws Exception {
        SaasLoginActivity activity = ddLogin();
        activity.findViewById(R.id.saas_ll_qrcode_channel_layout).performClick();
        WebView web = activity.findViewById(R.id.saas_qr_code_web);
        // Clicking the QR channel loads the configured QR address with appId=jinli as its query.
        assertEquals(server.getBaseUrl() + "/static/cas-fe/#/qrCode?appId=jinli", shadowOf(web).getLastLoadedUrl());
        // the page leads to its scheme link once scanned
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "saaslogin://qrcode?code=scanned");
        // With untilToast false this ends only on finishing or after about 5 seconds. The outcome
        // is judged by the stored lastLoginType reading qrcode.
        await(activity, false);
        assertEquals("qrcode", HexEncoder.get(activity, "lastLoginType"));
    }

    @Test
    public void qrCookieIsReadFromThePage() throws Exception {
        SaasLoginActivity activity = ddLogin();
        activity.findViewById(R.id.saas_ll_qrcode_channel_layout).performClick();
        WebView web = activity.findViewById(R.id.saas_qr_code_web);
        // The cookie is set for the exact URL the QR WebView loaded before the qrcookie link
        // fires. The screen is then expected to be finishing straight away, with no await, and to
        // store that cookie's value.
        CookieManager.getInstance().setCookie(shadowOf(web).getLastLoadedUrl(), "ZYBIPSCAS=qr-cookie");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "saaslogin://qrcookie");
        assertTrue(activity.isFinishing());
        assertEquals("qr-cookie", HexEncoder.get(activity, "cookie"));
    }

    @Test
    public void dingTalkAuthAnswerLogsIn() throws Exception {
        SaasLoginActivity activity = ddLogin();
        com.android.dingtalk.share.ddsharemodule.a_2.supportApi = 1;
        // The DingTalk channel is clicked first, then DDShareActivity is built from the answer's
        // intent. The login that follows stores ddapp as lastLoginType.
        activity.findViewById(R.id.saas_ll_dd_channel_layout).performClick();
        e.b_2 answer = new e.b_2();
        answer.d = "auth-code";
        Robolectric.buildActivity(DDShareActivity.class, answer.toIntent(new Intent())).setup();
        await(activity, false);
        assertTrue(activity.isFinishing());
        assertEquals("ddapp", HexEncoder.get(activity, "lastLoginType"));
    }

    @Test
    public void debugSwitchTurnsTheTestServerOn() throws Exception {
        // The parameter key is spelled isDubug, as the page sends it. true and false switch
        // AppConfig's testMode on and off.
        call("ddIsdebug", "{\"isDubug\":true}");
        assertTrue(AppConfig.Holder.instance.testMode);
        call("ddIsdebug", "{\"isDubug\":false}");
        assertFalse(AppConfig.Holder.instance.testMode);
    }

    @Test
    public void passwordIsNotKeptForTheNextLogin() throws Exception {
        passwordLogin(ddLogin(), "teacher01", "abc123456");
        SaasLoginActivity again = ddLogin();
        // After a successful login, a second ddLogin opens a fresh screen with the user name
        // filled in again and the password box empty.
        assertEquals("teacher01", ((EditText) again.findViewById(R.id.passport_phone_number_input_edit)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.passport_password_input_view)).getText().toString());
    }

    @Test
    public void unreadableAnswerIsShownAsAFailedLogin() throws Exception {
        // an address that answers the login with a web page instead of the kit's JSON
        AppConfig.Holder.instance.baseUrl = server.getBaseUrl() + "/static/cas-fe";
        SaasLoginActivity activity = ddLogin();
        passwordLogin(activity, "teacher01", "abc123456");
        // Any toast counts here: its text is not checked, only that the login fails and the screen
        // stays open.
        assertTrue(ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qrPageStaysWhenItsIconFailsToLoad() throws Exception {
        SaasLoginActivity activity = ddLogin();
        activity.findViewById(R.id.saas_ll_qrcode_channel_layout).performClick();
        WebView web = activity.findViewById(R.id.saas_qr_code_web);
        String qrPage = shadowOf(web).getLastLoadedUrl();
        // A load error for a sub-resource (the favicon, with isForMainFrame false) is passed to
        // the QR WebView's client. The last loaded URL must still be the QR page, so such an error
        // must not reload or replace it.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(server.getBaseUrl() + "/favicon.ico"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, null);
        assertEquals(qrPage, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void turnedScreenStillAnswersThePage() throws Exception {
        call("ddLogin", "{}");
        org.robolectric.android.controller.ActivityController<SaasLoginActivity> screen = Robolectric.buildActivity(SaasLoginActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        // recreate destroys the screen and builds a new instance, as a configuration change would.
        // The login done on screen.get(), the new instance, must still deliver zybipscas to the
        // page.
        screen.recreate();
        passwordLogin(screen.get(), "teacher01", "abc123456");
        assertTrue(shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript().contains("zybipscas"));
    }
}
