/*
 * Declares app-wide preference keys in the "CommonPreference" namespace. Each constant carries the
 * default value that getDefaultValue returns for it.
 */
package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * App-wide keys: update state, login session, tips, privacy consent.
 */
public enum CommonPreference implements PreferenceUtils.PreferenceKey {
    FORCE_UPDATE(false),
    /**
     * UPDATE_DATA and KEY_USER_INFO default to null rather than an empty value.
     */
    UPDATE_DATA(null),
    KEY_MSA_OAID(""),
    KEY_TIPS2(false),
    KEY_TIPSNO(0),
    /**
     * The value stays "" until consent is given. BaseApplication.onCreate only calls
     * onPrivacyAgreed when it reads "1".
     */
    KEY_PERMISSION_AGREEMENT(""),
    KEY_PHONE_NUMBER(""),
    KEY_PASSPORT_ZYBUSS(""),
    KEY_PASSPORT_ZYBIPSCAS(""),
    KEY_USER_INFO(null),
    VERIFY_CODE_GET_COUNT_DOWN_TAG("");

    private Object mDefaultValue;

    CommonPreference(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "CommonPreference";
    }
}
