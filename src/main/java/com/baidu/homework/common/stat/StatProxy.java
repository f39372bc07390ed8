/*
 * Routes statistics calls through one static StatDelegate chosen by setDelegate. Every call checks
 * the delegate first, so before a delegate is set, or after null is set, events and fragment
 * callbacks are dropped and isEnabled reports false.
 */
package com.baidu.homework.common.stat;

import android.support.v4.app.Fragment;

public class StatProxy {
    private static StatDelegate delegate;

    /**
     * Replaces any earlier delegate, so all later calls from every entry point go to the new one.
     */
    public static void setDelegate(StatDelegate statDelegate) {
        delegate = statDelegate;
    }

    public static void onEvent(String event) {
        if (null != delegate) {
            delegate.onEvent(event);
        }
    }

    public static void onEvent(String event, String attr) {
        if (null != delegate) {
            delegate.onEvent(event, attr);
        }
    }

    public static void onEvent(String event, String... attrs) {
        if (null != delegate) {
            delegate.onEvent(event, attrs);
        }
    }

    public static void onFragmentStart(Fragment fragment) {
        if (null != delegate) {
            delegate.onFragmentStart(fragment);
        }
    }

    public static void onFragmentEnd(Fragment fragment) {
        if (null != delegate) {
            delegate.onFragmentEnd(fragment);
        }
    }

    public static boolean isEnabled() {
        return null != delegate ? delegate.isEnabled() : false;
    }
}
