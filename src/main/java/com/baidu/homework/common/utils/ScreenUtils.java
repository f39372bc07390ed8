/*
 * Fills a newly allocated Point from the default display of the activity's window manager.
 */
package com.baidu.homework.common.utils;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {
    /**
     * The activity's display size in pixels.
     */
    public static Point getScreenSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
