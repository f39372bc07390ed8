package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * User state kept across starts: whether the last login made a new account.
 */
public enum UserPreference implements PreferenceUtils.PreferenceKey {
    NEW_USER(false);

    private Object mDefaultValue;

    UserPreference(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "UserPreference";
    }
}
