/*
 * Reads screen metrics from the system resources rather than from a given context.
 */
package com.baidu.homework.common.ui.util;

import android.content.res.Resources;

public class ScreenUtil {
    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int dp2px(float dp) {
        // E.g. 10dp at density 2.75 is 27.5, rounded to 28 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
