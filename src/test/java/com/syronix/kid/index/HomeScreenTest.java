/*
 * Runs DynamicIndexActivity, the tabbed home screen, with its network and route table pointed at
 * an AppServer on a free port. setUp writes the environment and debug preferences and logs out. It
 * then initializes the network config and router as the app does at start, and waits for the route
 * table, so tests open the home screen with routes loaded and nobody logged in. Helpers select a
 * tab and idle the looper, reach the shown tab's web view, post bridge calls with callback id
 * "cb1" and read the latest toast's text. Tests cover tabs, login switching, badges, navigation,
 * loading, back handling, pull refresh, the status bar and a scroll view's height cap.
 */
package com.syronix.kid.index;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.homework.activity.live.widget.MaxHeightScrollView;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appfactory.debug.DebugPreferences;
import com.syronix.appfactory.debug.DebugScreenTest;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;
import com.syronix.jinli.R;
import com.syronix.router.RouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen against the server stand-in, whose route table the route environment typed on
 * the debug screen points at.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The application context, shared by the preferences written in setUp and the views built in
     * the last test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;
    private String site;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        site = "http://" + server.getBaseUrl().substring("http://".length());
        // env TEMP with env_content set to the server sends the app's network calls to that
        // server.
        StartUpPreferences.getInstance().putString("env", "TEMP");
        StartUpPreferences.getInstance().putString("env_content", server.getBaseUrl());
        DebugPreferences debug = new DebugPreferences(context);
        debug.put("use_https", false);
        // The router URL setting, with edit_router_value giving the route table's address on the
        // server; https is off so that http address is kept.
        debug.put("router_url", "EDID");
        debug.put("edit_router_value", server.getBaseUrl() + "/static/sparta/route/jinli_v2.json");
        // Starting logged out is what makes the third tab show the login prompt.
        PassportSession.getInstance().logout(false);
        // as at start
        ServerConfig.initNetwork();
        // Routes load asynchronously: this polls up to 100 times with a 100 ms sleep, about ten
        // seconds, and goes on even if they are still empty.
        RouterManager.getInstance().init();
        for (int i = 0; i < 100 && RouterManager.getInstance().getRoutes().isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static DynamicIndexActivity open() {
        return Robolectric.buildActivity(DynamicIndexActivity.class).setup().get();
    }

    static void select(DynamicIndexActivity activity, int tab) {
        // The tab host field is used directly; idling lets the tab switch and its page load
        // finish.
        activity.tabHost.setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the tab that shows. */
    static ShadowWebView page(DynamicIndexActivity activity) {
        // Uses the web fragment of the tab that currently shows, so it changes with select().
        return shadowOf(activity.getCurrentWebFragment().getCacheHybridWebView().getSystemWebView());
    }

    /** Calls the bridge object the way the page's JavaScript does, then runs the main looper. */
    static String call(DynamicIndexActivity activity, String action, String params) throws Exception {
        PageCalls.post(activity.getCurrentWebFragment().getCacheHybridWebView().getSystemWebView(), action, params, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        return page(activity).getLastEvaluatedJavascript();
    }

    static String toast() {
        // Reads the latest toast's text view by the shared toast layout's id; this needs some
        // toast to have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.syronix.appfactory.R.id.toast_tips_tv)).getText().toString();
    }

    @Test
    public void tabsShowTheirPagesAndTheLoginPromptOpensTheLoginPage() throws Exception {
        DynamicIndexActivity activity = open();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // Three tabs are expected, and the third's label is checked against its text.
        assertEquals(3, tabs.getTabCount());
        assertEquals("我的", ((TextView) tabs.getChildTabViewAt(2).findViewById(R.id.index_tabs_textView)).getText().toString());
        // The first tab shows first and loads home.html from the server's files.
        assertEquals(site + "/files/kid-main-app/home.html", page(activity).getLastLoadedUrl());
        select(activity, 1);
        assertEquals(site + "/files/kid-main-app/study.html", page(activity).getLastLoadedUrl());
        // "我的" needs login: nobody is logged in
        select(activity, 2);
        // Nobody is logged in, so the third tab shows the login button in place of its page.
        View login = activity.findViewById(R.id.goto_login_btn);
        assertTrue(login.isShown());
        login.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Builds the activity from the intent the click started, as the system would.
        ZybWebActivity loginPage = Robolectric.buildActivity(ZybWebActivity.class, next).setup().get();
        ShadowWebView web = shadowOf(loginPage.getWebView().getSystemWebView());
        assertEquals(site + "/files/kid-main-app/login.html", web.getLastLoadedUrl());
        // the page asks for the URLs of the open pages
        PageCalls.post(loginPage.getWebView().getSystemWebView(), "getRouteStack", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer to getRouteStack must include the login page's URL.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("login.html"));
    }

    @Test
    public void loggingInAndOutSwitchesTheTab() {
        DynamicIndexActivity activity = open();
        select(activity, 2);
        // Setting the session token logs in; idling lets the listeners swap the prompt for the
        // page.
        PassportSession.getInstance().setPassportUss("uss");
        shadowOf(Looper.getMainLooper()).idle();
        // After login the login button is gone from the view tree and the tab loads mine.html;
        // logging out brings the button back.
        assertNull(activity.findViewById(R.id.goto_login_btn));
        assertEquals(site + "/files/kid-main-app/mine.html", page(activity).getLastLoadedUrl());
        PassportSession.getInstance().logout(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.goto_login_btn).isShown());
    }

    @Test
    public void aBadgeSetByThePageShowsOnItsTab() throws Exception {
        DynamicIndexActivity activity = open();
        TextView badge = ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(1).findViewById(R.id.index_tabs_status);
        // tabId 1 addresses the second tab's badge; the answer's quotes arrive escaped, hence the
        // backslashes in the match.
        String answer = call(activity, "setTabCornerMark", "{\"tabId\":1,\"visible\":1,\"type\":1,\"number\":5,\"color\":\"#FF0000\"}");
        assertTrue(answer, answer.contains("errcode\\\":0"));
        assertTrue(badge.isShown());
        assertEquals("5", badge.getText().toString());
        // visible 0 hides the badge with GONE, not INVISIBLE.
        call(activity, "setTabCornerMark", "{\"tabId\":1,\"visible\":0}");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aBadgeWithoutItsTabAnswersTheErrorAndSetsNone() throws Exception {
        DynamicIndexActivity activity = open();
        TextView first = ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(0).findViewById(R.id.index_tabs_status);
        // Without tabId the answer is errcode 2, and no badge is set, as the first tab's check
        // shows.
        String answer = call(activity, "setTabCornerMark", "{\"visible\":1,\"type\":1,\"number\":3,\"color\":\"#FF0000\"}");
        assertTrue(answer, answer.contains("errcode\\\":2"));
        assertEquals(View.GONE, first.getVisibility());
    }

    @Test
    public void navigateToOpensTheRoutesScreenAndAnUnknownRouteToasts() throws Exception {
        DynamicIndexActivity activity = open();
        // The route's url parameter is percent-encoded; the started ZybWebActivity must get it
        // decoded in its url extra.
        call(activity, "navigateTo", "{\"url\":\"zyb://kid-main-app/web?url=https%3A%2F%2Fwww.app.example%2Fa.html\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZybWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.app.example/a.html", next.getStringExtra("url"));
        // An unknown route starts nothing and only shows the toast text checked below.
        call(activity, "navigateTo", "{\"url\":\"zyb://kid-main-app/nothing\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("本地没有这个页面！", toast());
    }

    @Test
    public void theTabExtraSelectsATabAndThePageShowsAndHidesItsLoading() throws Exception {
        // The tab extra is a string; "1" selects index 1 at creation, and a new intent with "0"
        // switches back after idling.
        DynamicIndexActivity activity = Robolectric.buildActivity(DynamicIndexActivity.class, new Intent().putExtra("tab", "1")).setup().get();
        assertEquals(1, activity.tabHost.getCurrentTab());
        activity.onNewIntent(new Intent().putExtra("tab", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.tabHost.getCurrentTab());
        View spinner = activity.getCurrentWebFragment().getView().findViewById(com.syronix.appfactory.R.id.loading_spin);
        // Type 1 shows the fragment's full-page spinner and type 2 hides it.
        call(activity, "showFullLoading", "{\"type\":1}");
        assertTrue(spinner.isShown());
        call(activity, "showFullLoading", "{\"type\":2}");
        assertTrue(!spinner.isShown());
    }

    @Test
    public void aShakeOpensTheDebugScreenOnlyOnTheDebugBuild() throws Exception {
        // The accelerometer must be added before the activity opens, so the shake that follows
        // reaches it.
        DebugScreenTest.addAccelerometer();
        DynamicIndexActivity home = open();
        DebugScreenTest.shake();
        // the build under test, as the pom's app.build names it (release unless -Pdebug)
        assertEquals("debug".equals(System.getProperty("app.build")), shadowOf(home).getNextStartedActivity() != null);
    }

    @Test
    public void backTwiceExits() {
        DynamicIndexActivity activity = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast asking to press again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", toast());
        SecurityManager before = System.getSecurityManager();
        final int[] status = {-1};
        // The second press calls System.exit. checkExit records the code and throws so the test
        // JVM keeps running, and the empty checkPermission lets every other check pass, including
        // restoring the old manager. status starts at -1, so 0 proves exit(0) was called.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Besides exiting, the activity must also be finishing.
        assertTrue(activity.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void pullRefreshThePageEndsInTimeShowsNoTimeout() throws Exception {
        DynamicIndexActivity activity = open();
        in.srain.cube.views.ptr.PtrFrameLayout refresh = activity.getCurrentWebFragment().getView().findViewById(R.id.webview_root_layout);
        // the release of a pull past the header: the layout is loading and starts the refresh
        java.lang.reflect.Field status = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        // The private status field is set to loading, and the private performRefresh is then
        // invoked by reflection.
        status.setByte(refresh, in.srain.cube.views.ptr.PtrFrameLayout.PTR_STATUS_LOADING);
        java.lang.reflect.Method performRefresh = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredMethod("performRefresh");
        performRefresh.setAccessible(true);
        performRefresh.invoke(refresh);
        // Reports the page as started and finished, which should end the refresh.
        PageCalls.load(activity.getCurrentWebFragment().getCacheHybridWebView().getSystemWebView());
        // Advances the main looper's clock by 15 seconds, so any refresh timeout would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        // No toast at all may have been shown, so a timeout message would fail the test.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theStatusBarIsSetUpOnEachBuild() {
        DynamicIndexActivity activity = open();
        // the content stays below the white status bar, whose icons are dark
        assertTrue(activity.getSwipeLayout().getFitsSystemWindows());
        // The light status bar flag gives the bar dark icons.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void aCappedScrollViewInAScrollViewKeepsItsCap() {
        // The outer ScrollView measures its child with an unbounded height, and the capped view
        // must still measure 100 px. This holds although its content asks for at least 500 px; the
        // outer view is measured at exactly 360 by 640.
        ScrollView outer = new ScrollView(context);
        MaxHeightScrollView capped = new MaxHeightScrollView(context);
        capped.setMaxHeight(100);
        View content = new View(context);
        content.setMinimumHeight(500);
        capped.addView(content);
        outer.addView(capped);
        outer.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        assertEquals(100, capped.getMeasuredHeight());
    }
}
