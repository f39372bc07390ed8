/*
 * Each test starts an AppServer and points the app's TEMP environment at its base URL. It then
 * drives the login, code, registration and grade screens built with Robolectric. Standard output
 * is captured into console for the whole test, because codeScreen and sentCode find sent codes in
 * printed lines of the form "phone: code". await repeatedly idles the main looper until a
 * condition holds. Results are read from toasts, started intents, result codes, LoginManager,
 * PassportSession, preferences and the server's grades map. tearDown puts the original System.out
 * back before stopping the server.
 */
package com.syronix.appfactory.activity.user.newpassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.init.UserAgentConfig;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appfactory.common.UserCommon;
import com.syronix.appfactory.common.UserPreference;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.login.core.RegisterCompleteGradeNewActivity;
import com.syronix.appfactory.common.login.core.RegisterCompleteIdentityActivity;
import com.syronix.appfactory.debug.DebugPreferences;
import com.syronix.appserver.AppServer;
import com.syronix.yayaenglish.wxapi.WechatAnswers;
import com.syronix.common.jsbridge.PageCalls;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screens as a user goes through them, against the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Collects everything printed once setUp swaps it in. It is never cleared during a test, so
     * later checks search the whole output.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * The stream that was System.out before setUp; tearDown restores it.
     */
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // Everything here is written before ServerConfig.initNetwork is called: the user agent,
        // the TEMP environment whose content is the local server's base URL, and use_https set to
        // false.
        UserAgentConfig.userAgent = WebSettings.getDefaultUserAgent(context);
        StartUpPreferences.getInstance().putString("env", "TEMP");
        StartUpPreferences.getInstance().putString("env_content", server.getBaseUrl());
        new DebugPreferences(context).put("use_https", false);
        ServerConfig.initNetwork();
        out = System.out;
        // Autoflush true makes each printed line reach console at once, so await can see a code as
        // soon as it is printed.
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        server.stop();
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in all.
     * The final assertTrue checks the condition once more, so a timeout fails the test instead of
     * passing silently.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * The app's toasts carry their own view, so the text is read from toast_tips_tv. It requires
     * that some toast has been shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips_tv)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ChoiceLoginModeNewActivity loginScreen() {
        return Robolectric.buildActivity(ChoiceLoginModeNewActivity.class,
                ChoiceLoginModeNewActivity.createIntent(context, null)).setup().get();
    }

    /**
     * Returns right after the click without waiting; callers await the outcome they expect.
     */
    private ChoiceLoginModeNewActivity passwordLogin(String phone, String password) {
        ChoiceLoginModeNewActivity login = loginScreen();
        type(login, R.id.passport_phone_number_input_edit, phone);
        type(login, R.id.passport_password_input_view, password);
        login.findViewById(R.id.tv_phone_enter).performClick();
        return login;
    }

    /** Asks for a code on the login screen and opens the code screen it starts. */
    private ActivityController<UserPassportNewActivity> codeScreen(String phone) throws Exception {
        ChoiceLoginModeNewActivity login = loginScreen();
        login.findViewById(R.id.sll_verify).performClick();
        type(login, R.id.passport_phone_number_input_edit, phone);
        login.findViewById(R.id.tv_phone_enter).performClick();
        // The code screen is started for a result. peek leaves that intent queued so the next line
        // can take it with get.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<UserPassportNewActivity> passport = Robolectric.buildActivity(UserPassportNewActivity.class, next).setup();
        // Waits until a line starting with this phone and ": " has been printed, which is how the
        // test knows a code was sent.
        await(() -> console.toString().contains(phone + ": "));
        return passport;
    }

    private String sentCode(String phone) {
        // Takes the four digits printed after the phone's first line. For example, "13800000002:
        // 4821" gives 4821. The phone is all digits, so it matches literally inside the pattern.
        Matcher sms = Pattern.compile(phone + ": (\\d{4})").matcher(console.toString());
        assertTrue(sms.find());
        return sms.group(1);
    }

    @Test
    public void passwordLoginStoresTheTokenAndClosesWithTheResult() throws Exception {
        // The phone is typed with spaces, but the number stored afterwards is digits only,
        // 13800000001. The screen closes with result code 202.
        ChoiceLoginModeNewActivity login = passwordLogin("138 0000 0001", "abc123456");
        await(login::isFinishing);
        assertEquals(202, shadowOf(login).getResultCode());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals("13800000001", PreferenceUtils.getString(CommonPreference.KEY_PHONE_NUMBER));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        ChoiceLoginModeNewActivity login = passwordLogin("13800000001", "abc654321");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void badPhoneShowsThePhoneFormatError() throws Exception {
        // The only change from the valid number is the leading 2, and the screen answers with the
        // phone format toast.
        passwordLogin("238 0000 0001", "abc123456");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号格式错误", toast());
    }

    @Test
    public void reopeningTheCodeScreenWithinAMinuteSendsNoSecondCode() throws Exception {
        // The first code screen is fully torn down before a second one is opened for the same
        // number.
        codeScreen("13800000006").pause().stop().destroy();
        UserPassportNewActivity again = Robolectric.buildActivity(UserPassportNewActivity.class,
                UserPassportNewActivity.createIntent(context, "13800000006", false, 3)).setup().get();
        // The 300 ms sleep and the idle give any second send time to be printed before the output
        // is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // indexOf equal to lastIndexOf means the phone's prefix appears once in the whole output,
        // so only the first screen sent a code.
        assertEquals(console.toString().indexOf("13800000006: "), console.toString().lastIndexOf("13800000006: "));
        String countdown = ((TextView) again.findViewById(R.id.user_passport_count_down)).getText().toString();
        // The new screen shows a countdown from 50 to 60 seconds, taking over the running minute
        // instead of sending again.
        assertTrue(countdown, countdown.matches("(5[0-9]|60)秒后重新获取"));
    }

    @Test
    public void codeLoginOfANewUserGoesOnToRegistration() throws Exception {
        UserPassportNewActivity passport = codeScreen("13800000002").get();
        // Typing the code alone starts the check; no button is clicked before the next screen is
        // started.
        type(passport, R.id.user_verifycode, sentCode("13800000002"));
        await(() -> shadowOf(passport).peekNextStartedActivityForResult() != null);
        Intent identity = shadowOf(passport).getNextStartedActivityForResult().intent;
        assertEquals(RegisterCompleteIdentityActivity.class.getName(), identity.getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // For this new user the login still succeeds, NEW_USER is set, and
        // RegisterCompleteIdentityActivity follows.
        assertTrue(PreferenceUtils.getBoolean(UserPreference.NEW_USER));
    }

    @Test
    public void codeScreensCheckLogsInWithTheCodeSentToThePhone() throws Exception {
        UserPassportNewActivity passport = codeScreen("13800000007").get();
        // back on the code screen from request 1, it asks the server for the code sent to the phone
        passport.getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(1, Activity.RESULT_OK, null);
        await(() -> shadowOf(passport).peekNextStartedActivityForResult() != null);
        assertEquals(RegisterCompleteIdentityActivity.class.getName(),
                shadowOf(passport).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void wrongCodeShowsTheCodeErrorAndClearsTheBox() throws Exception {
        UserPassportNewActivity passport = codeScreen("13800000003").get();
        // Picks a four-digit code sure to differ from the sent one: 4321 if 1234 was sent,
        // otherwise 1234.
        String wrong = sentCode("13800000003").equals("1234") ? "4321" : "1234";
        type(passport, R.id.user_verifycode, wrong);
        // The toast is null-checked before toast() reads its view, because early rounds may run
        // before any toast exists.
        await(() -> "验证码错误，重新输入".equals(ShadowToast.getLatestToast() == null ? null : toast()));
        // After the error the code box is emptied and the user stays logged out.
        assertEquals("", ((EditText) passport.findViewById(R.id.user_verifycode)).getText().toString());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void registrationSendsTheChosenGradeWhenLoggedIn() throws Exception {
        UserPassportNewActivity passport = codeScreen("13800000005").get();
        type(passport, R.id.user_verifycode, sentCode("13800000005"));
        await(() -> shadowOf(passport).peekNextStartedActivityForResult() != null);
        RegisterCompleteIdentityActivity identity = Robolectric.buildActivity(RegisterCompleteIdentityActivity.class,
                shadowOf(passport).getNextStartedActivityForResult().intent).setup().get();
        // Choosing student starts the grade screen for a result, and its intent is built into the
        // grade screen below.
        identity.findViewById(R.id.larci_identity_student).performClick();
        RegisterCompleteGradeNewActivity grade = Robolectric.buildActivity(RegisterCompleteGradeNewActivity.class,
                shadowOf(identity).getNextStartedActivityForResult().intent).setup().get();
        RadioGroup row = grade.findViewById(R.id.larcng_register_info_grade_radiogroup3);
        row.getChildAt(0).performClick(); // 初一
        grade.findViewById(R.id.larcng_information_entry_completion).performClick();
        await(grade::isFinishing);
        // Completing closes the screen with result 1000. The server records grade 2 for this
        // number, the value of the third row's first button, and identity 1 is stored on the
        // device.
        assertEquals(1000, shadowOf(grade).getResultCode());
        assertEquals(Integer.valueOf(2), server.grades.get("13800000005"));
        assertEquals(1, PreferenceUtils.getInt(UserCommon.USER_IDENTITY_ID));
    }

    @Test
    public void gradeChosenLoggedOutIsOnlyKeptOnTheDevice() {
        // Logged out, the click finishes the screen at once, stores identity 2 and the set-grade
        // flag, and sends nothing, so the server's grades map stays empty.
        RegisterCompleteGradeNewActivity grade = Robolectric.buildActivity(RegisterCompleteGradeNewActivity.class,
                RegisterCompleteGradeNewActivity.createIntent(context, 1, 2, 2, null)).setup().get();
        grade.findViewById(R.id.larcng_information_entry_completion).performClick();
        assertTrue(grade.isFinishing());
        assertEquals(1000, shadowOf(grade).getResultCode());
        assertEquals(2, PreferenceUtils.getInt(UserCommon.USER_IDENTITY_ID));
        assertTrue(PreferenceUtils.getBoolean(UserCommon.USER_IDENTITY_SET_GRADE_ID));
        assertTrue(server.grades.isEmpty());
    }

    @Test
    public void qqSignInAnswersTheLoginBarWhichStopsAtTheHiddenKey() throws Exception {
        ChoiceLoginModeNewActivity login = loginScreen();
        login.findViewById(R.id.sll_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the answer's status key is one of the code's hidden strings, so the bar reports the
        // answer as unreadable and does not go on to setAccessToken
        assertEquals(login.getString(R.string.choice_login_mode_data_fail_qq), toast());
        // After the failure the QQ entry is enabled again, so it can be tapped once more.
        assertTrue(login.findViewById(R.id.sll_qq).isEnabled());
    }

    @Test
    public void weChatAnswerLogsInThroughTheLoginBar() throws Exception {
        ActivityController<ChoiceLoginModeNewActivity> screen = Robolectric.buildActivity(ChoiceLoginModeNewActivity.class,
                ChoiceLoginModeNewActivity.createIntent(context, null)).setup();
        ChoiceLoginModeNewActivity login = screen.get();
        login.findViewById(R.id.sll_weChat).performClick();
        // In this environment the first tap reports WeChat as not installed, yet the later answer
        // still completes the login.
        assertEquals(login.getString(R.string.choice_login_mode_not_install_we_chat), toast());

        // the answer to an auth request, sent to the app's entry activity the way WeChat sends it
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-auth-code";
        resp.state = "wx-state";
        WechatAnswers.send(resp, ThirdPartyLoginHelper.getWxAppId());

        // Pausing and resuming runs the screen's resume path after the answer was sent. After that
        // the screen finishes with 202 and the user is logged in.
        screen.pause().resume();
        await(login::isFinishing);
        assertEquals(202, shadowOf(login).getResultCode());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertTrue(ThirdPartyLoginHelper.isWxAuthMissing());
    }

    @Test
    public void logoutClearsTheSessionInMemoryAndPreferences() throws Exception {
        ChoiceLoginModeNewActivity login = passwordLogin("13800000001", "abc123456");
        await(login::isFinishing);
        // User info is set by hand so the test can see logout clear it to null.
        PassportSession.getInstance().setUserInfo(new org.json.JSONObject("{\"uid\":7}"));
        LoginManager.getInstance().logout(true);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals(null, PassportSession.getInstance().getUserInfo());
        assertEquals("", PreferenceUtils.getString(CommonPreference.KEY_PASSPORT_ZYBUSS));
        // Reloading credentials after logout still gives logged out, so logout cleared the stored
        // token and not only the copy in memory.
        PassportSession.getInstance().loadCredentials();
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void pagesReloginDialogLogsInAgainAndAnswersThePage() throws Exception {
        ChoiceLoginModeNewActivity login = passwordLogin("13800000001", "abc123456");
        await(login::isFinishing);
        // Kept to compare at the end and show that a new login took place.
        String oldToken = PassportSession.getInstance().getPassportUss();
        WebView web = Robolectric.buildActivity(ZybWebActivity.class, ZybWebActivity.createIntent(context,
                "https://www.app.example/page.html")).setup().get().getWebView().getSystemWebView();
        // The page posts core_relogin with callback cb. Idling shows the relogin dialog, and its
        // button2 logs in again.
        PageCalls.post(web, "core_relogin", "{}", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
        // String.valueOf turns a missing script into "null", so the check stays false until the
        // page receives {"res":1}.
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("{\"res\":1}"));
        assertFalse(oldToken.equals(PassportSession.getInstance().getPassportUss()));
    }

    @Test
    public void gradeChosenLoggedOutIsKeptWithTheIdentity() {
        RegisterCompleteGradeNewActivity grade = Robolectric.buildActivity(RegisterCompleteGradeNewActivity.class,
                RegisterCompleteGradeNewActivity.createIntent(context, -1, -1, 1, null)).setup().get();
        ((RadioGroup) grade.findViewById(R.id.larcng_register_info_grade_radiogroup3)).getChildAt(0).performClick(); // 初一
        grade.findViewById(R.id.larcng_information_entry_completion).performClick();
        // Logged out, the third row's first button stores grade 2 under USER_GRADE_ID, the same
        // value the server got in the logged-in registration test.
        assertEquals(2, PreferenceUtils.getInt(UserCommon.USER_GRADE_ID));
    }

    @Test
    public void gradeChosenStaysChosenWhenTheScreenTurns() {
        ActivityController<RegisterCompleteGradeNewActivity> screen = Robolectric.buildActivity(RegisterCompleteGradeNewActivity.class,
                RegisterCompleteGradeNewActivity.createIntent(context, 1, 2, 1, null)).setup();
        ((RadioGroup) screen.get().findViewById(R.id.larcng_register_info_grade_radiogroup3)).getChildAt(0).performClick(); // 初一
        // recreate rebuilds the screen after the choice. Completing on the new instance must still
        // store grade 2, so the checked button survives the turn.
        screen.recreate();
        screen.get().findViewById(R.id.larcng_information_entry_completion).performClick();
        assertEquals(2, PreferenceUtils.getInt(UserCommon.USER_GRADE_ID));
    }
}
