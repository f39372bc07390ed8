/*
 * Applies each cookie operation to both the platform CookieManager and the X5 CookieManager, so
 * cookies stay the same whichever engine a WebView picked. A single lazily created instance serves
 * all callers.
 */
package com.syronix.common.web;

import android.os.Build;
import com.tencent.smtt.sdk.CookieManager;

public class CookieHelper {

    private static CookieHelper instance;

    private CookieHelper() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from each building one.
     */
    public static CookieHelper getInstance() {
        if (instance == null) {
            synchronized (CookieHelper.class) {
                if (instance == null) {
                    instance = new CookieHelper();
                }
            }
        }
        return instance;
    }

    public void removeExpiredCookies() {
        android.webkit.CookieManager.getInstance().removeExpiredCookie();
        CookieManager.getInstance().removeExpiredCookie();
    }

    /**
     * Any exception is swallowed, so if the platform call throws, the X5 manager is left
     * unchanged.
     */
    public synchronized void setAcceptCookie(boolean accept) {
        try {
            android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
            CookieManager.getInstance().setAcceptCookie(accept);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other methods, this touches only the manager of the engine this view really uses.
     * A null view is ignored, and on the system engine below API 21 the call does nothing.
     */
    public synchronized void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if (webView != null) {
            if (webView.isUsingX5()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getX5WebView(), accept);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getSystemWebView(), accept);
                }
            }
        }
    }

    public synchronized void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
        CookieManager.getInstance().setCookie(url, value);
    }
}
