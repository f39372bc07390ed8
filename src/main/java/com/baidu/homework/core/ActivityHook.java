package com.baidu.homework.core;

import android.app.Activity;

import com.baidu.homework.common.net.model.v1.common.InputBase;

/**
 * Receives the page enter and exit events that App dispatches.
 */
public interface ActivityHook {
    void onPageEnter(Activity activity, InputBase input);

    void onPageEnterWithTag(Activity activity, InputBase input, String tag);

    void onPageExit(Activity activity, InputBase input);
}
