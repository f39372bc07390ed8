package com.baidu.homework.common.utils;

import android.os.Build;

import com.baidu.homework.core.App;

public class DeviceUtils {
    /**
     * True when the device's brand or maker is the given name, ignoring case.
     */
    public static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getDeviceId() {
        return App.getDeviceId();
    }
}
