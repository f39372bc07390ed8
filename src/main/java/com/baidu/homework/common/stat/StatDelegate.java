/*
 * Declares the event, fragment start and end, and enabled-check calls that StatProxy forwards to
 * one pluggable implementation.
 */
package com.baidu.homework.common.stat;

import android.support.v4.app.Fragment;

/**
 * Description: Stat委托。
 */

public interface StatDelegate {
    void onEvent(String event);

    void onEvent(String event, String attr);

    void onEvent(String event, String... attrs);

    void onFragmentStart(Fragment fragment);

    void onFragmentEnd(Fragment fragment);

    boolean isEnabled();
}
