/*
 * Window and decor-view flag helpers for the status bar. Each version-gated call does nothing on
 * older systems, or returns false there, and setupStatusBar also does nothing for a context that
 * is not an Activity.
 */
package com.baidu.homework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 5.0 以下系统不能改状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds itself, or the color set next is not
            // shown.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 内容延伸到半透明状态栏下
     */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 由应用自己绘制状态栏背景
     */
    public static void setupStatusBar(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            // Clearing the translucent flag undoes setTranslucentStatus on this window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Layout then extends under the status bar with stable insets, so content must leave
            // room for the bar itself.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 深色状态栏图标（6.0 起），不能设置时返回 false
     */
    public static boolean setDarkStatusIcon(Activity activity) {
        return setStatusIcon(activity, true);
    }

    public static boolean setLightStatusIcon(Activity activity) {
        return setStatusIcon(activity, false);
    }

    private static boolean setStatusIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; other visibility flags already on the decor view
        // are kept, such as the layout flags set by setupStatusBar.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
