/*
 * Sets up the app's network against an AppServer started for each test, then checks what requests
 * carry and how login failures are handled. setUp saves the TEMP environment and the server's base
 * URL to the start-up preferences and turns https off in the debug preferences. Only after that
 * does it call ServerConfig.initNetwork, since the base URL check shows initNetwork picks those
 * saved values up. Listeners store their results in AtomicReferences, and await idles the main
 * looper between short sleeps until one arrives. The USS token kept in PassportSession is shared
 * state that the login tests set and read.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.baidu.homework.activity.base.ZybBaseActivity;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.core.NetworkFacade;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.Badge;
import com.dradenor.api.entity.CheckAppUpdateStatus;
import com.dradenor.api.entity.LoginToken;
import com.dradenor.api.entity.Title;
import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.init.UserAgentConfig;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appfactory.debug.DebugPreferences;
import com.syronix.appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's network provider as the app starts it: the debug screen's TEMP base URL points it at
 * the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConfigTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and its own list
     * of reports.
     */
    private AppServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, and the real address is only known through getBaseUrl.
        server = AppServer.start(0);
        UserAgentConfig.userAgent = WebSettings.getDefaultUserAgent(context); // as the launcher does
        StartUpPreferences.getInstance().putString("env", "TEMP");
        StartUpPreferences.getInstance().putString("env_content", server.getBaseUrl());
        // Plain http is chosen before the network is set up.
        new DebugPreferences(context).put("use_https", false);
        // Runs last, once every setting above is saved.
        ServerConfig.initNetwork();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
     * round so queued callbacks run. It returns null if nothing arrived, and the callers then fail
     * on that null.
     */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private String smsLogin(String phone) throws Exception {
        AtomicReference<LoginToken> token = new AtomicReference<>();
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Standard output is captured while the token is requested, because the code to type back
        // is read from what gets printed.
        System.setOut(new PrintStream(console, true));
        try {
            AccountApi.getInstance().getLoginToken(context, phone, 1, "", token::set, null);
            await(token);
        } finally {
            // Restored in finally, so a failing request does not leave later output captured.
            System.setOut(out);
        }
        // The code is the four digits after the phone and a colon: a printed 13800000004: 1234
        // gives group 1 as 1234.
        Matcher sms = Pattern.compile(phone + ": (\\d{4})").matcher(console.toString());
        assertTrue(sms.find());
        AtomicReference<Badge> login = new AtomicReference<>();
        // The code is sent back with the phone to log in, and the badge's label is returned, which
        // the next test stores as the session's USS.
        AccountApi.getInstance().tokenLogin(context, phone, sms.group(1), 1, phone, "", login::set, null);
        return await(login).label;
    }

    @Test
    public void savedTempBaseUrlPointsTheAppAtTheServer() {
        assertEquals(server.getBaseUrl(), NetworkFacade.getBaseUrl());
        // resolveUrl puts the base URL in front of a path, so /session/login becomes the server's
        // base URL followed by /session/login.
        assertEquals(server.getBaseUrl() + "/session/login", NetworkFacade.resolveUrl("/session/login"));
    }

    @Test
    public void loggedInRequestsCarryTheLoginToken() throws Exception {
        PassportSession.getInstance().setPassportUss(smsLogin("13800000004"));
        AtomicReference<CheckAppUpdateStatus> update = new AtomicReference<>();
        AccountApi.getInstance().checkAppUpdate(context, "kid", 1, update::set, null);
        assertEquals("1.1.0", await(update).vcname);

        AtomicReference<Title> reported = new AtomicReference<>();
        AccountApi.getInstance().reportUpdate(context, update.get().taskId, 1, reported::set, null);
        await(reported);
        // The server keeps every report, and the first one must hold the update's taskId as text
        // and, under ZYBUSS, the session's USS, which proves the token rides on logged-in
        // requests.
        assertEquals(String.valueOf(update.get().taskId), server.reports.get(0).get("taskId"));
        assertEquals(PassportSession.getInstance().getPassportUss(), server.reports.get(0).get("ZYBUSS"));
    }

    @Test
    public void expiredLoginLogsOutAndOpensTheLoginScreen() throws Exception {
        // A resumed plain Activity gives the login screen a current page to be started from, and
        // the check below reads that page's next started activity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SystemClock.sleep(Duration.ofSeconds(2).toMillis());
        // The server does not know this token, so the request fails as an expired login.
        PassportSession.getInstance().setPassportUss("stale-token");
        AtomicReference<NetError> error = new AtomicReference<>();
        // Only the error listener is given, and the success listener is null.
        AccountApi.getInstance().checkAppUpdate(context, "kid", 1, null, new NetManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError e) {
                error.set(e);
            }
        });
        // assertSame checks that the code is the very RequestCallback.LOGIN_EXPIRED object.
        assertSame(RequestCallback.LOGIN_EXPIRED, await(error).getErrorCode());
        assertFalse(PassportSession.getInstance().isLoggedIn());
        // Besides the error, the session is cleared, the login screen is started from the page,
        // and the login-failure broadcast is the first one sent.
        assertEquals(ChoiceLoginModeNewActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.baidu.homework.action.login_status_failure",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void passportCookiesAreWrittenOneByOne() {
        PassportSession.getInstance().setPassportUss("uss1");
        PassportSession.getInstance().setPassportIpsCas("cas1");
        NetworkFacade.setCookies("https://www.hostalpha.example/");
        String cookies = CookieManager.getInstance().getCookie("https://www.hostalpha.example/");
        // The cookie string is split on "; " and each pair is matched whole, so the two values
        // must be written as separate cookies, not as one joined value.
        List<String> each = Arrays.asList(cookies.split("; "));
        assertTrue(cookies, each.contains("ZYBUSS=uss1") && each.contains("ZYBIPSCAS=cas1"));
    }

    @Test
    public void reloginRequiredShowsTheReloginDialog() {
        // An activity of the base type is set up so a screen exists to host the dialog.
        Robolectric.buildActivity(ZybBaseActivity.class).setup();
        PassportSession.getInstance().setPassportUss("uss2");
        // handleRequest is called directly with no request and the RELOGIN_REQUIRED code.
        NetworkFacade.handleRequest(null, RequestCallback.RELOGIN_REQUIRED);
        // The dialog is shown through the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
