/*
 * Declares start-up permission preference keys in the "PermissionPreference" namespace, each with
 * its default.
 */
package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Start-up permission keys.
 */
public enum PermissionPreference implements PreferenceUtils.PreferenceKey {
    /**
     * The default is false, so a device with no stored value reads it as false.
     */
    INIT_PERMISSION_ALWAYS_DENY(false);

    private Object mDefaultValue;

    PermissionPreference(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "PermissionPreference";
    }
}
