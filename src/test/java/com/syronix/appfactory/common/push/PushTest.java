/*
 * Tests push handling through the app's entry points against a local AppServer, which setUp
 * installs as the startup environment. Consent or a later start registers with PushAgent and
 * uploads the token. PushAgent.deliver and the vendor entry points turn messages into a
 * notification, and tapping it opens ZybWebActivity through the notification's PendingIntent.
 * Results are polled with waitFor; statistics are checked in the server's nlogBatches and token
 * uploads in tokenBinds.
 */
package com.syronix.appfactory.common.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.umeng.PushPreferences;
import com.dradenor.umeng.UmengNotifyClickActivity;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.init.InitActivity;
import com.syronix.appfactory.activity.init.UserAgentConfig;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appfactory.debug.DebugPreferences;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push through the app's own entries: consent registers with the push stand-in, which hands the
 * app its messages; the server stand-in on loopback gets the token and the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AppServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // the debug screen's choice of server, as each start reads it
        StartUpPreferences.getInstance().putString("env", "TEMP");
        StartUpPreferences.getInstance().putString("env_content", server.getBaseUrl());
        new DebugPreferences(app).put("use_https", false);
        ServerConfig.initNetwork();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds of 10 ms (about 20 s) idling the main looper, then asserts the
        // condition so a timeout fails the test.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the statistics the app sent hold the event with the text. */
    private void counted(String event, String with) throws InterruptedException {
        // Ten extra Tick events are recorded before polling. The regex uses (?s) so dots span line
        // breaks, and [^}]* keeps the match inside the event's JSON object, so for MSG_RECV the
        // text "mid":"m1" must appear before that object closes; the batches are copied into a new
        // list before streaming.
        for (int i = 0; i < 10; i++) {
            NStat.onEvent("Tick");
        }
        waitFor(() -> new ArrayList<>(server.nlogBatches).stream()
                .anyMatch(b -> b.matches("(?s).*\"event\":\"" + event + "\"[^}]*" + with + ".*")));
    }

    private String register() throws InterruptedException {
        BaseApplication.getInstance().onPrivacyAgreed();
        return registered();
    }

    /** Waits for the server's answer to the token upload. */
    private String registered() throws InterruptedException {
        // Registration counts as done once the registered device token preference is non-empty;
        // the plain device token is returned, which the consent test expects to equal the
        // registered one.
        waitFor(() -> !PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN).isEmpty());
        return PreferenceUtils.getString(PushPreferences.PUSH_UMENG_DEVICE_TOKEN);
    }

    static String message(String displayType, String url) throws Exception {
        // The custom part is serialized to a string and nested as body.custom, so the message
        // carries it as JSON text inside the JSON body.
        JSONObject custom = new JSONObject().put("mid", "m1").put("title", "新消息").put("content", "点开看看").put("url", url);
        return new JSONObject().put("msg_id", "u1").put("display_type", displayType)
                .put("body", new JSONObject().put("custom", custom.toString())).toString();
    }

    private Notification shown() {
        // Notifications are looked up under the id R.id.message_url_message_id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.id.message_url_message_id);
    }

    private ZybWebActivity tap(Notification notification) throws Exception {
        // The content PendingIntent is fired and the main looper idled; the activity intent it
        // started on the application is then built into a ZybWebActivity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ZybWebActivity.class, page).setup().get();
    }

    @Test
    public void consentRegistersAndUploadsTheToken() throws Exception {
        Robolectric.buildActivity(InitActivity.class).setup();
        // Clicking button2 of the startup dialog gives consent; exactly one token upload must
        // follow, with the stored device token, type 101 and the app's cuid set as an alias.
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();

        waitFor(() -> server.tokenBinds.size() == 1);
        String token = PreferenceUtils.getString(PushPreferences.PUSH_UMENG_DEVICE_TOKEN);
        assertEquals(token, server.tokenBinds.get(0).get("token"));
        assertEquals("101", server.tokenBinds.get(0).get("type"));
        assertEquals(BaseApplication.getCuid(), PushAgent.getInstance(app).aliases.get("com.syronix.jinli_cuid"));
        waitFor(() -> token.equals(PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN)));
    }

    @Test
    public void laterStartsRegisterAndUploadOnceADay() throws Exception {
        // a start after consent was given registers again
        PreferenceUtils.putString(CommonPreference.KEY_PERMISSION_AGREEMENT, "1");
        // Clearing the static userAgent and calling onCreate again runs a start as a new process
        // would, with the agreement already stored as "1".
        UserAgentConfig.userAgent = null; // as in a new process
        app.onCreate();
        String token = registered();
        assertEquals(1, server.tokenBinds.size());
        // a page opened the same day binds nothing again
        tap(notificationFor("https://www.app.example/page.html"));
        // The register time is moved 24 hours back, so the next page opening must upload the token
        // a second time; the 200 ms pause then checks that no third upload follows.
        PreferenceUtils.setLong(PushPreferences.PUSH_UMENG_REGISTER_TIME, System.currentTimeMillis() - 24 * 3600 * 1000L);
        tap(notificationFor("https://www.app.example/page.html"));
        waitFor(() -> server.tokenBinds.size() == 2);
        Thread.sleep(200);
        assertEquals(2, server.tokenBinds.size());
        assertEquals(token, server.tokenBinds.get(1).get("token"));
    }

    private Notification notificationFor(String url) throws Exception {
        // deliver must accept the message, and the notification it posted is returned.
        assertTrue(PushAgent.getInstance(app).deliver(message("notification", url)));
        return shown();
    }

    @Test
    public void messageBecomesANotificationThatOpensItsPage() throws Exception {
        register();
        Notification notification = notificationFor("https://www.app.example/page.html");
        // The notification must be on the existing zyb_subscribe channel, with the message title
        // and a small icon; tapping it loads the message URL, and after the page loads its title
        // bar is shown and MSG_RECV with mid m1 is counted.
        assertEquals("zyb_subscribe", notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("zyb_subscribe"));
        assertEquals("新消息", shadowOf(notification).getContentTitle().toString());
        assertNotNull(notification.getSmallIcon());

        ZybWebActivity page = tap(notification);
        assertEquals("https://www.app.example/page.html", shadowOf(page.getWebView().getSystemWebView()).getLastLoadedUrl());
        PageCalls.load(page.getWebView().getSystemWebView());
        assertTrue(page.getTitleBarView().isShown());
        counted("MSG_RECV", "\"mid\":\"m1\"");
    }

    @Test
    public void hideBarPageOpensWithoutTheBar() throws Exception {
        register();
        // A custom display type still yields a notification, and with hideBar=1 in the URL the
        // page it opens hides its title bar.
        assertTrue(PushAgent.getInstance(app).deliver(message("custom", "https://www.app.example/p.html?isWebCache=1&hideBar=1")));
        ZybWebActivity page = tap(shown());
        PageCalls.load(page.getWebView().getSystemWebView());
        assertFalse(page.getTitleBarView().isShown());
    }

    @Test
    public void dismissingTheNotificationIsCounted() throws Exception {
        register();
        // Firing the delete intent must be counted as NOTIFICATION_DISMISS with label 1.
        notificationFor("https://www.app.example/page.html").deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        counted("NOTIFICATION_DISMISS", "\"label\":\"1\"");
    }

    @Test
    public void vendorChannelsReachTheSameHandling() throws Exception {
        register();
        // The notify-click activity, given the message in its body extra, must finish at once and
        // post the same notification, whose tap loads vendor.html.
        UmengNotifyClickActivity click = Robolectric.buildActivity(UmengNotifyClickActivity.class,
                new Intent().putExtra("body", message("notification", "https://www.app.example/vendor.html"))).setup().get();
        assertTrue(click.isFinishing());
        assertEquals("https://www.app.example/vendor.html", shadowOf(tap(shown()).getWebView().getSystemWebView()).getLastLoadedUrl());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName())
                .putExtra("body", message("notification", "https://www.app.example/meizu.html")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.app.example/meizu.html", shadowOf(tap(shown()).getWebView().getSystemWebView()).getLastLoadedUrl());
    }
}
