package com.syronix.appfactory.common.helper;

import com.syronix.appfactory.common.StartUpPreferences;

//
// LocationPrefs - 位置偏好存储类
// 用于获取用户的地理位置信息
//
public class LocationPrefs {
    static int cacheVersion;

    /**
     * getProvince - 获取用户所在省份
     *
     * @return 省份名称
     */
    public static String getProvince() {
        // Each getter returns "" when its key was never stored, and the three keys are read
        // independently.
        return StartUpPreferences.getInstance().getString("loc_province", "");
    }

    /**
     * getCity - 获取用户所在城市
     *
     * @return 城市名称
     */
    public static String getCity() {
        return StartUpPreferences.getInstance().getString("loc_city", "");
    }

    /**
     * getDistrict - 获取用户所在区/县
     *
     * @return 区/县名称
     */
    public static String getDistrict() {
        return StartUpPreferences.getInstance().getString("loc_district", "");
    }
}
