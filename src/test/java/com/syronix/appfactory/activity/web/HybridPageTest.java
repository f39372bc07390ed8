/*
 * Drives ZybWebActivity under Robolectric through its page bridge. Each test opens the screen with
 * a URL intent, then feeds it page calls through PageCalls, kernel callbacks or lifecycle steps.
 * It then reads back the JavaScript the activity evaluated into the WebView. The shadow WebView's
 * last evaluated script is the one channel for every answer, so each check reads it right after
 * the step that produced it, idling the main looper first where the answer is posted there.
 * HybridBridgeStartTest also uses the static helpers open and call.
 */
package com.syronix.appfactory.activity.web;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.syronix.appfactory.R;
import com.syronix.common.jsbridge.PageCalls;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {

    /**
     * Takes the screen through setup (create, start, resume and visible), so the URL is already
     * loaded and resume-time page events already sent before the test acts.
     */
    static ZybWebActivity open(Intent intent) {
        return Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get();
    }

    /**
     * The activity wraps the WebView, and the shadow of its system WebView records the loaded URLs
     * and the evaluated scripts the tests read.
     */
    static ShadowWebView web(ZybWebActivity activity) {
        return shadowOf(activity.getWebView().getSystemWebView());
    }

    /** Calls the bridge object the way the page's JavaScript does, then runs the main looper. */
    static String call(ZybWebActivity activity, String action, String params) throws Exception {
        // Every call uses the callback id cb1, which answers quote back, as
        // bridgeCallRunsTheViewsActionAndAnswersThePage checks with onCallback("cb1",...).
        PageCalls.post(activity.getWebView().getSystemWebView(), action, params, "cb1");
        // The answer is delivered through the main looper, so without this idle the last evaluated
        // script would still be an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever was evaluated last, which is an older script, or null, if the action
        // evaluated nothing.
        return web(activity).getLastEvaluatedJavascript();
    }

    @Test
    public void pageScreenLoadsTheUrlWithItsBar() {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        assertEquals("https://www.app.example/page.html", web(activity).getLastLoadedUrl());
        // Reports the page as loaded, and only after that is the title bar checked as shown.
        PageCalls.load(activity.getWebView().getSystemWebView());
        assertTrue(activity.getTitleBarView().isShown());
    }

    @Test
    public void spinnerShowsWhileThePageLoadsAndTheBridgeScriptIsInjected() {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        WebView kernel = activity.getWebView().getSystemWebView();
        View spinner = activity.getWindow().getDecorView().findViewById(R.id.loading_spin);
        // the kernel reports the load as it would on a device
        shadowOf(kernel).getWebViewClient().onPageStarted(kernel, "https://www.app.example/page.html", null);
        // The spinner is looked up in the decor view, and it is shown only between onPageStarted
        // and onPageFinished.
        assertTrue(spinner.isShown());
        shadowOf(kernel).getWebViewClient().onPageFinished(kernel, "https://www.app.example/page.html");
        assertFalse(spinner.isShown());
        // Finishing the page also injects the bridge script, whose text calls
        // ZYBJSBridge.postMessage to reach the app.
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("ZYBJSBridge.postMessage"));
    }

    @Test
    public void everyAnswerToOneCallReachesThePagesFunction() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        WebView kernel = activity.getWebView().getSystemWebView();
        shadowOf(kernel).getWebViewClient().onPageFinished(kernel, "https://www.app.example/page.html");
        // the page's JavaScript: the script the app injected, and a call with its function
        javax.script.ScriptEngine page = new javax.script.ScriptEngineManager().getEngineByName("nashorn");
        // Nashorn, present only in JDKs before 15, plays the page here. window is the global
        // object and answers counts the callbacks. The ZYBJSBridge object defined here only stores
        // in posted the callback id that the injected script generates.
        page.eval("var window=this,answers=0,posted,ZYBJSBridge={postMessage:function(a,p,id){posted=id;}};");
        // Evaluating the injected script defines zybHybrid as it is on the page.
        page.eval(web(activity).getLastEvaluatedJavascript());
        // The call goes out through postMessage, which leaves the script's own callback id in
        // posted.
        page.eval("zybHybrid.call('getRouteStack',{},function(){answers++;});");
        // the app answers that call twice
        for (int i = 0; i < 2; i++) {
            // Each answer is sent under the page's id rather than cb1, so the script can match it
            // to the pending function.
            PageCalls.post(kernel, "getRouteStack", "{}", (String) page.get("posted"));
            shadowOf(Looper.getMainLooper()).idle();
            // Evaluating the answer in Nashorn is what invokes the page's function.
            page.eval(web(activity).getLastEvaluatedJavascript());
        }
        // Two answers must give 2, so the function stays registered after its first answer instead
        // of being dropped.
        assertEquals(2, ((Number) page.get("answers")).intValue());
    }

    @Test
    public void pageGetsItsLifecycleEvents() {
        // setup runs the activity through resume, which sends onPageActive.
        ActivityController<ZybWebActivity> controller = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup();
        ShadowWebView web = web(controller.get());
        assertTrue(web.getLastEvaluatedJavascript().contains("\"action_type\":\"onPageActive\""));
        // pause alone sends onPagePause.
        controller.pause();
        assertTrue(web.getLastEvaluatedJavascript().contains("\"action_type\":\"onPagePause\""));
        // destroy's event must be the last script evaluated, after anything stop sends.
        controller.stop().destroy();
        assertTrue(web.getLastEvaluatedJavascript().contains("\"action_type\":\"onPageDestroy\""));
    }

    @Test
    public void pageIsToldWhenTheAppGoesToTheBackgroundAndBack() throws Exception {
        // the process-wide counts start afresh, as in a new process (other tests leave activities resumed)
        Object owner = ProcessLifecycleOwner.getInstance();
        // These field names belong to the lifecycle library's ProcessLifecycleOwner. Names ending
        // in Count are set to 0 and the two flags to true. If the library renames a field,
        // getDeclaredField throws NoSuchFieldException and the test fails there.
        for (String name : new String[]{"startedCount", "resumedCount", "isFirstResume", "startPending"}) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, name.endsWith("Count") ? (Object) 0 : (Object) true);
        }
        ActivityController<ZybWebActivity> controller = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup();
        ShadowWebView web = web(controller.get());
        // Pausing and stopping the only started activity brings the started count to zero.
        controller.pause().stop();
        // The library dispatches its pause and stop after a delay, so a full second of clock is
        // idled before onEnterBackground is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(web.getLastEvaluatedJavascript().contains("\"action_type\":\"onEnterBackground\""));
        // restart and resume raise the count again, and the foreground event needs only the tasks
        // already due, hence a plain idle.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("\"action_type\":\"onEnterForeground\""));
    }

    @Test
    public void emptyUrlShowsTheToastAndCloses() {
        // Only create is run, because with an empty URL the activity finishes during create.
        ZybWebActivity activity = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "")).create().get();
        assertTrue(activity.isFinishing());
        // The toast carries its own layout, so its text is read from toast_tips_tv in that view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips_tv);
        assertEquals(activity.getString(R.string.empty_page), toast.getText().toString());
    }

    @Test
    public void openWindowStartsAPageWithTheBarItAsksFor() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        // Colours come as six hex digits with no hash, and ff0000, 00ff00 and 0000ff must give the
        // opaque Color.RED, GREEN and BLUE checked below. showShareBtn 1 must make the right
        // button visible.
        String reply = call(activity, "core_openWindow", "{\"url\":\"https://www.app.example/next.html\",\"showShareBtn\":1,"
                + "\"customText\":\"完成\",\"customTextColor\":\"ff0000\",\"navBarBgColor\":\"00ff00\",\"titleColor\":\"0000ff\"}");
        // The calling page is answered with status 1 before the new screen is examined.
        assertTrue(reply, reply.contains("{\"status\":1}"));

        // The new screen is built from the intent the call started, so the url and every bar
        // setting have to travel in that intent.
        ZybWebActivity next = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://www.app.example/next.html", web(next).getLastLoadedUrl());
        LinearLayout right = next.getTitleBar().findViewById(R.id.right_layout);
        // In a new window the custom text is the last child of right_layout.
        TextView text = (TextView) right.getChildAt(right.getChildCount() - 1);
        assertEquals("完成", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) next.getTitleBar().getBackground()).getColor());
        assertEquals(Color.BLUE, next.getTitleBar().getTitleTextView().getCurrentTextColor());
        assertTrue(next.getTitleBar().getRightButton().isShown());
    }

    @Test
    public void windowConfigChangesTheCurrentBar() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        // Here the colours carry a leading hash, so both forms must parse.
        String reply = call(activity, "core_windowConfig", "{\"customText\":\"保存\",\"customTextColor\":\"#00ff00\",\"navBarBgColor\":\"#ff0000\"}");
        assertTrue(reply, reply.contains("{\"status\":1}"));
        LinearLayout right = activity.getTitleBar().findViewById(R.id.right_layout);
        // On the current bar the custom text is read as the first child of right_layout.
        assertEquals("保存", ((TextView) right.getChildAt(0)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) activity.getTitleBar().getBackground()).getColor());

        // A lone ACTION_UP at (0, 0) is enough to fire the text's handler, which reports
        // onNavCustomText to the page.
        right.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("\"action_type\":\"onNavCustomText\""));
    }

    @Test
    public void pullRefreshAsksThePageAndTimesOut() throws Exception {
        // The third createIntent argument turns pull refresh on, and that shows as the refresh
        // layout being enabled.
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html", true));
        PtrFrameLayout refresh = activity.findViewById(R.id.webview_root_layout);
        assertTrue(refresh.isEnabled());
        // the release of a pull past the header: the layout starts the refresh
        Method performRefresh = PtrFrameLayout.class.getDeclaredMethod("performRefresh");
        performRefresh.setAccessible(true);
        performRefresh.invoke(refresh);
        // The page is asked to refresh through a pullRefresh event.
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("\"action_type\":\"pullRefresh\""));
        // With no answer from the page, idling 15 seconds of clock lets the refresh time out and
        // show its toast, so the timeout is at most 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(activity.getString(R.string.pull_refresh_time_out_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeCallRunsTheViewsActionAndAnswersThePage() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        String reply = call(activity, "modifyTitleText", "{\"title\":\"作业\"}");
        assertEquals("作业", activity.getTitleBar().getTitleTextView().getText().toString());
        // After the title has changed, the answer names cb1, the id set by call, and carries
        // status 1.
        assertTrue(reply, reply.contains("onCallback(\"cb1\",{\"status\":1})"));
    }

    @Test
    public void tableActionIsCreatedByNameAndGetsTheActivityResult() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        // The action named call is created by that name and starts an activity whose action string
        // is checked next.
        call(activity, "call", "{\"toPhone\":\"10086\",\"traceId\":\"t1\",\"fromPhone\":\"10010\",\"callId\":\"7\",\"staffId\":\"8\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syronix.airteacher.JLDialog", dial.getAction());
        // Result code 3 and the resultMsg extra come back to the page as state and info, as the
        // check below shows.
        shadowOf(activity).receiveResult(dial, 3, new Intent().putExtra("resultMsg", "接通"));
        // The result reaches the page through the main looper, so it is idled before reading the
        // script.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("{\"state\":3,\"info\":\"接通\"}"));
    }

    @Test
    public void unknownActionAnswersCallResultFalse() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        String reply = call(activity, "noSuchAction", "{}");
        // A call that no action handles is still answered, with callResult false.
        assertTrue(reply, reply.contains("{\"callResult\":false}"));
    }

    @Test
    public void pullRefreshThePageEndsInTimeShowsNoTimeout() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html", true));
        PtrFrameLayout refresh = activity.findViewById(R.id.webview_root_layout);
        // the release of a pull past the header: the layout is loading and starts the refresh
        Field status = PtrFrameLayout.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        // mStatus is set to PTR_STATUS_LOADING, as a real release would leave it, so the layout
        // counts as refreshing when the refresh is ended.
        status.setByte(refresh, PtrFrameLayout.PTR_STATUS_LOADING);
        Method performRefresh = PtrFrameLayout.class.getDeclaredMethod("performRefresh");
        performRefresh.setAccessible(true);
        performRefresh.invoke(refresh);
        // The page finishing its load before the timeout is what ends the refresh here.
        PageCalls.load(activity.getWebView().getSystemWebView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After 15 seconds there must be no toast at all, so the timeout was cancelled and not
        // merely given other text.
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
    }

    @Test
    public void barTextWithoutItsColorShowsInTheTextsOwn() {
        // Only customText is put on the intent, with no customTextColor beside it.
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")
                .putExtra("customText", "完成"));
        LinearLayout right = activity.getTitleBar().findViewById(R.id.right_layout);
        // The text still appears as the last child of right_layout when no colour is given.
        assertEquals("完成", ((TextView) right.getChildAt(right.getChildCount() - 1)).getText().toString());
    }
}
