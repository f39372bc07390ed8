/*
 * Hands out a PreferenceStore for the "sp_common_kid" name, creating a new store object on each
 * call.
 */
package com.syronix.appfactory.common.helper;

import android.content.Context;

//
// PreferenceHelper - 偏好设置帮助类
//
public class PreferenceHelper {

    //
    // getKidPreferences - 获取 Kid 相关的偏好设置存储
    //
    public static PreferenceStore getKidPreferences(Context context) {
        return new PreferenceStore(context, "sp_common_kid");
    }
}
