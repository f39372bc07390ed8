/*
 * Keeps string key-value pairs in two stores: a persistent one in the private "h5_storage"
 * SharedPreferences file, and a HashMap held for the life of the process and created on first use.
 * Empty keys are ignored on write and read back as an empty string; the persistent store also
 * skips empty values.
 */
package com.syronix.common;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.homework.core.App;

import java.util.HashMap;

public class H5Storage {
    private static HashMap<String, String> memoryCache;

    public static String getStorage(String key) {
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            value = App.getApplication().getSharedPreferences("h5_storage", Context.MODE_PRIVATE)
                .getString(key, "");
        }
        return value;
    }

    public static void putStorage(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate getStorage sees the new value.
            App.getApplication().getSharedPreferences("h5_storage", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
        }
    }

    public static String getMemory(String key) {
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            if (memoryCache == null) {
                memoryCache = new HashMap<String, String>();
            }
            if (memoryCache.containsKey(key)) {
                value = memoryCache.get(key);
            }
        }
        return value;
    }

    public static void putMemory(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (memoryCache == null) {
                memoryCache = new HashMap<String, String>();
            }
            // A null value is stored as given, so getMemory then returns null for that key instead
            // of an empty string.
            memoryCache.put(key, value);
        }
    }
}
