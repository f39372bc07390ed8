/*
 * Resolves the Activity behind a Context and tells whether an Activity can still be used.
 */
package com.syronix.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Activity相关的工具类
 */

public class ActivityUtils {
    /**
     * 根据Context找到Activity
     *
     * @param context 当前的上下文
     * @return 上下文所在的Activity
     */
    public static Activity findActivity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        // Activity is itself a ContextWrapper, so each pass checks for it before unwrapping one
        // layer through getBaseContext; the loop ends with null at the first base that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 判断Activity是否无效，无效则不应该被操作
     *
     * @param activity 目标Activity
     * @return true代表无效 false代表有效
     */
    public static boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices rely on the null and finishing
        // checks alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
