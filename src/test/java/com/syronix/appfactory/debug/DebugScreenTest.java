/*
 * Drives the debug screen through Robolectric. A simulated shake on the home activity must start
 * DebugActivity. Taps on its list rows, text typed into its input dialog and the checkbox states
 * read back must change server, network-tips, web-kernel, routing, clipboard, page and
 * notification state. The static helpers open, tap, box and type are package-visible. Each finds a
 * row by its title text, acts on it and drains the main looper, so dialogs and their effects are
 * in place before the next assertion. setUp registers an accelerometer before each test, and
 * tearDown resets two process-wide switches the tests turn on.
 */
package com.syronix.appfactory.debug;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.homework.common.net.core.NetConfig;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appserver.AppServer;
import com.syronix.kid.index.DynamicIndexActivity;
import com.syronix.router.RouterManager;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screen of a debug build, opened by shaking the home screen, and its items. These tests
 * run on the debug build (see the pom).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DebugScreenTest {
    /**
     * The application Robolectric creates for each test, used here to reach the clipboard and
     * notification services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // shake() looks up the default accelerometer, so one must be registered before any
        // activity is set up and before shake runs; without it getDefaultSensor has nothing to
        // build events for.
        addAccelerometer();
    }

    @After
    public void tearDown() {
        // process-wide switches other tests start without
        NetConfig.setTipsEnabled(false);
        // Undoes the forced system web view that environmentHttpsAndTipsAreKeptAndUsed turns on,
        // as the tips flag above undoes its other switch.
        QbSdk.unForceSysWebView();
    }

    /**
     * Registers an accelerometer with the shadow SensorManager; public and static so other tests
     * can prepare the same sensor before shaking.
     */
    public static void addAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Sends two accelerometer readings to every registered listener, first x = 0 and then x = 60,
     * with the other axes at 0. The jump of 60 on one axis between consecutive readings is what
     * the tests rely on the home screen treating as a shake.
     */
    public static void shake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (float x : new float[]{0, 60}) {
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
            // Pauses 80 ms after each reading, so the two readings arrive with a real-time gap
            // between them rather than back to back.
            Thread.sleep(80);
        }
    }

    @Test
    public void shakingTheHomeScreenOpensTheDebugScreenAlsoAfterItIsMadeAgain() throws Exception {
        // setup() creates, starts and resumes the home activity, so it is in the foreground when
        // the shake arrives.
        ActivityController<DynamicIndexActivity> first = Robolectric.buildActivity(DynamicIndexActivity.class).setup();
        shake();
        // getNextStartedActivity consumes the recorded intent, so this proves that this shake, and
        // not an earlier event, started DebugActivity.
        assertEquals(DebugActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // The first home activity is fully destroyed before a second one is built, so the second
        // shake checks that shake handling works for a newly created home screen and not only for
        // the first.
        first.pause().stop().destroy();
        DynamicIndexActivity again = Robolectric.buildActivity(DynamicIndexActivity.class).setup().get();
        shake();
        assertEquals(DebugActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the row with that title. */
    static void tap(DebugActivity activity, String title) {
        // Only rows currently attached as RecyclerView children are searched; the w360dp-h2000dp
        // qualifier gives a screen tall enough for rows far down the list to be laid out and
        // found.
        RecyclerView list = activity.findViewById(R.id.debug_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.debug_key_title)).getText().toString())) {
                row.performClick();
                // Row clicks may post work to the main thread; idling the looper runs it, so
                // dialogs are shown and settings are written by the time tap returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A title with no visible row fails the test at once instead of letting it go on without
        // the click.
        throw new AssertionError("no row " + title);
    }

    /**
     * Finds a row the same way as tap, but returns its checkbox without clicking, so a test can
     * read the current checked state.
     */
    static CheckBox box(DebugActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.debug_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.debug_key_title)).getText().toString())) {
                return row.findViewById(R.id.debug_key_checkbox);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Types into the input dialog that shows and confirms. */
    static void type(String text) {
        // getLatestDialog returns the most recently shown dialog, so type must come right after
        // the tap that opened the input dialog.
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_content_message);
        input.setText(text);
        ((View) input.getParent()).findViewById(R.id.iknow_alert_dialog_button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DebugActivity open() {
        // setup() runs the full start sequence, so the list adapter has bound and laid out its
        // rows before tap or box searches them.
        return Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    @Test
    public void environmentHttpsAndTipsAreKeptAndUsed() throws Exception {
        // Port 0 lets the local server take any free port; its base URL is what gets typed as the
        // environment.
        AppServer server = AppServer.start(0);
        try {
            DebugActivity activity = open();
            // one https default: on, as ServerConfig reads it
            assertTrue(box(activity, "是否启用HTTPS").isChecked());
            // Tapping the HTTPS row toggles it, and box() reads the checkbox again after the
            // looper has run.
            tap(activity, "是否启用HTTPS");
            assertFalse(box(activity, "是否启用HTTPS").isChecked());
            tap(activity, "手动输入测试环境");
            type(server.getBaseUrl());
            // Confirming the dialog points ServerConfig at the typed URL and stores "TEMP" under
            // the env key in StartUpPreferences.
            assertEquals(server.getBaseUrl(), ServerConfig.getBaseUrl());
            assertEquals("TEMP", StartUpPreferences.getInstance().getString("env", ""));
            tap(activity, "是否开启小流量测试");
            assertTrue(NetConfig.isTipsEnabled());
            tap(activity, "强制使用系统内核");
            assertTrue(box(activity, "强制使用系统内核").isChecked());
            // read back at the next start
            NetConfig.setTipsEnabled(false);
            // The tips flag is cleared in memory first, so if it is true after initNetwork it came
            // from stored settings and not from the earlier tap.
            ServerConfig.initNetwork();
            assertTrue(NetConfig.isTipsEnabled());
            assertTrue(QbSdk.getIsSysWebViewForcedByOuter());
            assertEquals(server.getBaseUrl(), ServerConfig.getBaseUrl());
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop();
        }
    }

    @Test
    public void routeEnvironmentTypedLoadsTheTableItShows() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            DebugActivity activity = open();
            tap(activity, "手动输入路由环境");
            type(server.getBaseUrl() + "/static/sparta/route/jinli_v2.json");
            // The route table loads off the main thread; this polls up to 100 times at 100 ms
            // (about 10 s) until the mine page route appears, then goes on either way.
            for (int i = 0; i < 100 && !RouterManager.getInstance().getRoutes().containsKey("zyb://kid-main-app/page/mine"); i++) {
                Thread.sleep(100);
            }
            tap(activity, "查看生效路由");
            String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.router_content)).getText().toString();
            // The shown text is also the failure message, so a mismatch prints what the dialog
            // displayed.
            assertTrue(shown, shown.contains(server.getBaseUrl() + "/files/kid-main-app/mine.html"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void idsAreCopiedAUrlOpensAndATestPushIsPosted() {
        DebugActivity activity = open();
        tap(activity, "CUID(点击复制到粘贴板)");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The CUID row puts BaseApplication.getCuid() on the clipboard as the first item of the
        // primary clip.
        assertEquals(BaseApplication.getCuid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(activity, "WebView");
        type("https://www.app.example/test.html");
        // Confirming a URL from the WebView row starts ZybWebActivity; only the target class is
        // checked, not the URL it carries.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZybWebActivity.class.getName(), page.getComponent().getClassName());
        tap(activity, "PUSH测试");
        type("https://www.app.example/push.html");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; each Robolectric test starts with no posted
        // notifications, so this one comes from the PUSH row.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
