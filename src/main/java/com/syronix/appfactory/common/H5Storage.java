/*
 * Offers two string stores keyed by non-empty keys: one persisted in the private "h5_storage"
 * preferences of the application, and one held in a static map for the life of the process. An
 * absent or empty key reads back as an empty string in both stores.
 */
package com.syronix.appfactory.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.homework.core.App;

import java.util.HashMap;

public class H5Storage {
    private static HashMap<String, String> memoryCache;
    private static final String H5_STORAGE_SHARED_PREFERENCES_NAME = "h5_storage";

    public static String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences sp = App.getApplication().getSharedPreferences(H5_STORAGE_SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putValue(String key, String value) {
        // Empty values are ignored, so a stored value cannot be set to empty here; clear wipes
        // every key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences sp = App.getApplication().getSharedPreferences(H5_STORAGE_SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        sp.edit().putString(key, value).apply();
    }

    public static boolean clear() {
        SharedPreferences sp = App.getApplication().getSharedPreferences(H5_STORAGE_SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously, and its result tells whether the clear reached disk.
        return sp.edit().clear().commit();
    }

    public static String getMemoryValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (memoryCache == null) {
            memoryCache = new HashMap<>();
        }

        if (memoryCache.containsKey(key)) {
            // A key put with a null value is present, so null comes back here rather than the
            // empty string.
            return memoryCache.get(key);
        }

        return "";

    }

    public static void putMemoryValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (memoryCache == null) {
            memoryCache = new HashMap<>();
        }

        memoryCache.put(key, value);
    }


}
