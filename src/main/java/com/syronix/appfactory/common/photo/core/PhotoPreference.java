/*
 * Declares the photo module's preference keys for PreferenceUtils, each with a default value that
 * can be null. Every constant reports the same namespace, the enum's simple class name, which is
 * computed on the first call and then cached in a static field.
 */
package com.syronix.appfactory.common.photo.core;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum PhotoPreference implements PreferenceUtils.PreferenceKey {
    KEY_PHOTO_ROTATE_OBJECT(null),
    KEY_PHOTO_SHOW_GUIDE(true),
    KEY_PHOTO_FINISH_SHOW_GUIDE(false),
    KEY_PHOTO_BLUR_IMAGES(null);

    /**
     * Static, so all constants share one cached value that getNameSpace fills lazily.
     */
    static String namespace;
    private Object defaultValue;

    @Override
    public String getNameSpace() {
        namespace = namespace==null ? this.getDeclaringClass().getSimpleName() : namespace;
        return namespace;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    PhotoPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
