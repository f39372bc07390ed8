package com.syronix.common.jsbridge;

import android.os.Looper;
import android.webkit.WebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls a page's bridge object the way the page's JavaScript does.
 */
public class PageCalls {

    public static void post(WebView web, String action, String params, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(JsBridge.BRIDGE_NAME);
        bridge.getClass().getMethod("postMessage", String.class, String.class, String.class).invoke(bridge, action, params, callbackId);
    }

    /** Reports the start and finish of the page's last loaded URL, as the web view does. */
    public static void load(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts, runs the main looper and gives the script the page ran last. */
    public static String call(WebView web, String action, String params) throws Exception {
        post(web, action, params, "cb");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
