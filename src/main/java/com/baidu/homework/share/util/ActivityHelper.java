/*
 * Calls a public single-argument method on an activity by name through reflection, but only when
 * the activity's package name starts with com.baidu.homework; a missing method or any failure
 * while invoking is printed and swallowed.
 */
package com.baidu.homework.share.util;

import android.app.Activity;

public class ActivityHelper {
    public static <T> void invokeActivityMethod(Activity activity, String methodName, Class<?> clazz, T params) {
        try {
            if (isHomeworkPackage(activity)) {
                activity.getClass().getMethod(methodName, clazz).invoke(activity, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isHomeworkPackage(Activity activity) {
        return activity.getPackageName().startsWith("com.baidu.homework");
    }
}
