package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * The identity and grade chosen at registration and whether its grade was set.
 */
public enum UserCommon implements PreferenceUtils.PreferenceKey {
    USER_IDENTITY_ID(-1),
    USER_GRADE_ID(-1),
    USER_IDENTITY_SET_GRADE_ID(false);

    private Object mDefaultValue;

    UserCommon(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "UserCommon";
    }
}
