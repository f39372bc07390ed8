package com.baidu.homework.common.skin.util;

import android.view.View;

import com.baidu.homework.common.skin.base.BaseSkinActivity;

/**
 * Applies the skin's colours to views. The app has one skin (SkinManager), so a colour resource
 * is its own value.
 */
public class SkinHelper {

    public static void applySkin(BaseSkinActivity activity, View view, int colorRes) {
        view.setBackgroundColor(activity.getResources().getColor(colorRes));
    }
}
