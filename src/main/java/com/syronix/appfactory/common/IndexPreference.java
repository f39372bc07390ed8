/*
 * Declares home screen preference keys in the "IndexPreference" namespace, each with the default
 * that getDefaultValue returns.
 */
package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Home screen keys: the last ignored update and the location.
 */
public enum IndexPreference implements PreferenceUtils.PreferenceKey {
    /**
     * The default is the long 0L, so the value is handled as a long.
     */
    KEY_VERSION_LAST_IGNORE_TIME(0L),
    /**
     * Latitude and longitude are stored as strings, and both default to "".
     */
    KEY_LOCATION_LAT(""),
    KEY_LOCATION_LON("");

    private Object mDefaultValue;

    IndexPreference(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "IndexPreference";
    }
}
