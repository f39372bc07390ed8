/*
 * Lists the preference keys for third-party sign-in, each with a default value: an empty string
 * for the WeChat and QQ fields and 0 for the login type. All six keys share one namespace.
 */
package com.syronix.appfactory.activity.user.passport;

import com.baidu.homework.common.utils.PreferenceUtils;

enum ThirdPartyPreference implements PreferenceUtils.PreferenceKey {
    WX_CODE(""),
    WX_STATE(""),
    QQ_ACCESS_TOKEN(""),
    QQ_OPEN_ID(""),
    QQ_EXPIRES_IN(""),
    LOGIN_TYPE(0);

    private Object mDefaultValue;

    ThirdPartyPreference(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "ThirdPartyPreference";
    }
}
