package com.syronix.appfactory.activity.message;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Message keys: whether a new message rings, and when a notification last rang.
 */
public enum MessagePreference implements PreferenceUtils.PreferenceKey {
    IS_RIGNGTONE_WHEN_NEW_MESSAGE(true),
    LAST_NOTIFICATION_TIME(0L);

    private Object mDefaultValue;

    MessagePreference(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getNameSpace() {
        return "MessagePreference";
    }
}
