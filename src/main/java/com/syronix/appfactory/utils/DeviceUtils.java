/*
 * Detects two device models by case-insensitive substring match on Build.MODEL, with
 * isSpecialDevice true when either matches; a null model matches neither.
 */
package com.syronix.appfactory.utils;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZukZ2121() {
        String m = Build.MODEL;
        return m != null && m.toUpperCase().contains("ZUK Z2121");
    }

    public static boolean isV1818A() {
        String m = Build.MODEL;
        return m != null && m.toUpperCase().contains("V1818A");
    }

    /**特殊机型*/
    public static boolean isSpecialDevice() {
        return isZukZ2121() || isV1818A();
    }

}
