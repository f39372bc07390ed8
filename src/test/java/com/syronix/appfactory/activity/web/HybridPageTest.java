package com.syronix.appfactory.activity.web;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.syronix.appfactory.R;
import com.syronix.common.jsbridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {

    static ZybWebActivity open(Intent intent) {
        return Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get();
    }

    static ShadowWebView web(ZybWebActivity activity) {
        return shadowOf(activity.getWebView().getSystemWebView());
    }

    /** Calls the bridge object the way the page's JavaScript does, then runs the main looper. */
    static String call(ZybWebActivity activity, String action, String params) throws Exception {
        Object bridge = web(activity).getJavascriptInterface(JsBridge.BRIDGE_NAME);
        Method post = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        post.invoke(bridge, action, params, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        return web(activity).getLastEvaluatedJavascript();
    }

    @Test
    public void pageScreenLoadsTheUrlWithItsBar() {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        assertEquals("https://www.app.example/page.html", web(activity).getLastLoadedUrl());
        assertTrue(activity.getTitleBarView().isShown());
    }

    @Test
    public void bridgeCallRunsTheViewsActionAndAnswersThePage() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        String reply = call(activity, "modifyTitleText", "{\"title\":\"作业\"}");
        assertEquals("作业", activity.getTitleBar().getTitleTextView().getText().toString());
        assertTrue(reply, reply.contains("onCallback(\"cb1\",{\"status\":1})"));
    }

    @Test
    public void unknownActionAnswersCallResultFalse() throws Exception {
        ZybWebActivity activity = open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        String reply = call(activity, "noSuchAction", "{}");
        assertTrue(reply, reply.contains("{\"callResult\":false}"));
    }
}
