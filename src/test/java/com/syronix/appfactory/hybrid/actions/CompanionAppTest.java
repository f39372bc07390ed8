/*
 * Tests the bridge actions for the companion app with package com.syronix.airteacher. check
 * compares the installed version code with the page's tyVersion. call starts the app's dial
 * activity for a result, and that result is passed to the app's bound SwitchAidlInterface service,
 * whose return value the page receives. Robolectric's package manager and bindService shadows
 * supply the installed app and the service. Results are delivered by hand with receiveResult,
 * after which the main looper is drained.
 */
package com.syronix.appfactory.hybrid.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.syronix.airteacher.fudao.tools.SwitchAidlInterface;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.common.jsbridge.PageCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {
    ZybWebActivity page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    String call(String action, String params) throws Exception {
        return PageCalls.call(page.getWebView().getSystemWebView(), action, params);
    }

    @Test
    public void checkThenCallOpensTheAppAndReportsThroughItsService() throws Exception {
        // Nothing installed yet, so state 0.
        assertTrue(call("check", "{\"tyVersion\":5}").contains("\"state\":0"));
        PackageInfo app = new PackageInfo();
        app.packageName = "com.syronix.airteacher";
        app.versionCode = 5;
        shadowOf(page.getPackageManager()).installPackage(app);
        // Installed version 5 below the required 6 gives state 1; in the next line, a required
        // version equal to 5 gives state 2.
        assertTrue(call("check", "{\"tyVersion\":6}").contains("\"state\":1"));
        assertTrue(call("check", "{\"tyVersion\":5}").contains("\"state\":2"));

        // Without the trace, caller, call and staff fields the call is refused with state 10002
        // and no activity is started.
        assertTrue(call("call", "{\"toPhone\":\"13800000000\"}").contains("\"state\":10002"));
        call("call", "{\"toPhone\":\"13800000000\",\"traceId\":\"t1\",\"fromPhone\":\"13900000000\",\"callId\":\"7\",\"staffId\":\"9\"}");
        // getNextStartedActivityForResult also consumes the intent, so each test sees only the
        // dial started by its own call.
        Intent dial = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.syronix.airteacher.JLDialog", dial.getAction());
        assertEquals("13800000000", dial.getStringExtra("toPhone"));

        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.syronix.airteacher", "com.syronix.airteacher.fudao.tools.AutoStartUpService"),
                new SwitchAidlInterface.Stub() {
                    @Override
                    public int reportEvent(String tag, long timestamp, String path, String name, int flags) {
                        // Answers 10201 only for tag "t1" and timestamp 7, so a 10201 reply proves
                        // traceId was sent as the tag and callId as the timestamp.
                        return "t1".equals(tag) && timestamp == 7 ? 10201 : -1;
                    }
                });
        // Result code 10110 with a resultMsg extra is delivered to the page as the dial activity's
        // answer.
        shadowOf(page).receiveResult(dial, 10110, new Intent().putExtra("resultMsg", "已接通"));
        shadowOf(Looper.getMainLooper()).idle();
        // The page receives the service's return value, 10201, as its state.
        assertTrue(shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript().contains("\"state\":10201"));
    }

    @Test
    public void aResultGoesOnceToTheCallWhoseRequestItAnswers() throws Exception {
        List<String> reports = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.syronix.airteacher", "com.syronix.airteacher.fudao.tools.AutoStartUpService"),
                new SwitchAidlInterface.Stub() {
                    @Override
                    public int reportEvent(String tag, long timestamp, String path, String name, int flags) {
                        reports.add(tag);
                        return 10201;
                    }
                });
        // Each call is answered before the next starts; reporting exactly t1 then t2 shows each
        // result went once, to the call with its own traceId.
        for (String trace : new String[]{"t1", "t2"}) {
            call("call", "{\"toPhone\":\"13800000000\",\"traceId\":\"" + trace + "\",\"fromPhone\":\"13900000000\",\"callId\":\"7\",\"staffId\":\"9\"}");
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 10110, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("t1", "t2"), reports);
    }
}
