/*
 * Push token preference keys with their defaults, all under one namespace.
 */
package com.dradenor.umeng;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum PushPreferences implements PreferenceUtils.PreferenceKey {
    /**
     * This key and the registered token key are written together only after the server accepts a
     * token upload.
     */
    PUSH_UMENG_REGISTER_TIME(-1l),
    PUSH_UMENG_REGISTERED_DEVICE_TOKEN(""),
    PUSH_UMENG_DEVICE_TOKEN("");

    private Object defaultObj;

    private PushPreferences(Object defaultObj) {
        this.defaultObj = defaultObj;
    }

    @Override
    public Object getDefaultValue() {
        return defaultObj;
    }

    @Override
    public String getNameSpace() {
        return "GameFeedPreferences";
    }
}
