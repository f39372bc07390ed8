package com.baidu.homework.common.utils;

import android.os.Build;

public class DeviceUtils {
    /**
     * True when the device's brand or maker is the given name, ignoring case.
     */
    public static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
