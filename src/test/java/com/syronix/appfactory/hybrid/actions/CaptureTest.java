/*
 * Tests the web-capture bridge actions. fgCaptureWebView images the page's own web view.
 * bgCaptureWebView loads a URL into an extra CacheHybridWebView under the activity's content view,
 * captures it only when that page calls doBgCapture, answers the first page and then detaches the
 * extra view. The RenderedWebView shadow fixes content height and scale, and laidOut forces a 320
 * by 400 frame through private fields, so each capture has a nonzero size. Answers are read as the
 * last evaluated JavaScript and parsed into the image file's path.
 */
package com.syronix.appfactory.hybrid.actions;

import android.view.ViewGroup;

import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.common.jsbridge.PageCalls;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.RenderedWebView.class)
public class CaptureTest {

    /** The device's web kernel: a page it rendered is 800 pixels tall at scale 1. */
    @Implements(android.webkit.WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            return 800;
        }

        /**
         * Android measures content height in CSS pixels; a scale of 1 makes the 800 equal view
         * pixels, twice the 400-pixel frame laidOut gives.
         */
        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    ZybWebActivity page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    /** The kernel lays its view out 320 pixels wide (Robolectric's web view keeps no frame). */
    static void laidOut(android.webkit.WebView web) {
        // View's frame fields; with mLeft and mTop left at 0 the view measures 320 wide and 400
        // tall.
        ReflectionHelpers.setField(web, "mRight", 320);
        ReflectionHelpers.setField(web, "mBottom", 400);
    }

    static String call(android.webkit.WebView web, String action, String params) throws Exception {
        // PageCalls.call returns the answer script the page receives.
        return PageCalls.call(web, action, params);
    }

    static File image(String reply) throws Exception {
        JSONObject answer = new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1));
        // optInt with a default of -1 makes a missing status fail, with the reply as the message.
        assertEquals(reply, 0, answer.optInt("status", -1));
        return new File(answer.getString("file").substring("file://".length()));
    }

    @Test
    public void pageOnScreenIsCapturedToAnImage() throws Exception {
        android.webkit.WebView web = page.getWebView().getSystemWebView();
        laidOut(web);
        assertTrue(image(call(web, "fgCaptureWebView", "{}")).length() > 0);
    }

    @Test
    public void offScreenPageIsCapturedWhenItSaysItIsReadyAndAnswersOnce() throws Exception {
        android.webkit.WebView web = page.getWebView().getSystemWebView();
        call(web, "bgCaptureWebView", "{\"url\":\"https://www.app.example/card.html\"}");
        // Snapshot of the first page's last answer, taken before the off-screen page is ready.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The off-screen view is expected to be the last child added under the content view.
        CacheHybridWebView offScreen = (CacheHybridWebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://www.app.example/card.html", shadowOf(offScreen.getSystemWebView()).getLastLoadedUrl());
        // An unchanged last answer shows that bgCaptureWebView has not answered the first page
        // yet.
        assertEquals(before, shadowOf(web).getLastEvaluatedJavascript());

        laidOut(offScreen.getSystemWebView());
        // The call comes from the off-screen page's own web view, but the image answer goes to the
        // first page.
        call(offScreen.getSystemWebView(), "doBgCapture", "{}");
        assertTrue(image(shadowOf(web).getLastEvaluatedJavascript()).length() > 0);
        // After the capture the off-screen view has been removed from the view tree.
        assertNull(offScreen.getParent());
    }
}
