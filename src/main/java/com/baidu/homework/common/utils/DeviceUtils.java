package com.baidu.homework.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.baidu.homework.core.App;

public class DeviceUtils {
    /**
     * True when the device's brand or maker is the given name, ignoring case.
     */
    public static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A screen of at least 600dp on its shorter side.
     */
    public static boolean isTablet() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /**
     * A device that reports a hinge sensor (foldables).
     */
    public static boolean isFoldableDevice() {
        try {
            android.hardware.SensorManager manager = (android.hardware.SensorManager) com.syronix.appfactory.base.BaseApplication
                    .getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
            return manager != null && manager.getDefaultSensor(36) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getDeviceId() {
        return App.getDeviceId();
    }
}
