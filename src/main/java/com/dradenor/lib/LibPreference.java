package com.dradenor.lib;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Keys of the shared library: HTTPS chooses the scheme of the H5 host's pages.
 */
public enum LibPreference implements PreferenceUtils.PreferenceKey {
    HTTPS(true);

    private final Object defaultValue;

    LibPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "LibPreference";
    }
}
