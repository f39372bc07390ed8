/*
 * Passes event calls straight to NStat and turns fragment start and end into NStat events with a
 * page attribute, e.g. FragmentStart with page=com.example.HomeFragment.
 */
package com.baidu.homework.common.stat;

import android.support.v4.app.Fragment;

/**
 * StatProxy 的委托：事件交给 NStat，Fragment 的显示与离开记为 FragmentStart / FragmentEnd 事件
 */
public class NStatDelegate implements StatDelegate {

    @Override
    public void onEvent(String event) {
        NStat.onEvent(event);
    }

    @Override
    public void onEvent(String event, String attr) {
        NStat.onEvent(event, attr);
    }

    @Override
    public void onEvent(String event, String... attrs) {
        NStat.onEvent(event, attrs);
    }

    @Override
    public void onFragmentStart(Fragment fragment) {
        NStat.onEvent("FragmentStart", "page", fragment.getClass().getName());
    }

    @Override
    public void onFragmentEnd(Fragment fragment) {
        NStat.onEvent("FragmentEnd", "page", fragment.getClass().getName());
    }

    /**
     * Reports NStat's own switch, so callers see the same state NStat uses.
     */
    @Override
    public boolean isEnabled() {
        return NStat.isEnabled();
    }
}
