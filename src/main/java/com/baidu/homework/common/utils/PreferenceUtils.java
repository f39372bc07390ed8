/*
 * Writes pick the SharedPreferences call by the value's runtime type, and reads fall back to the
 * key's declared default. A write through set therefore round-trips through the matching typed
 * getter, and getObject reverses the JSON text that set stores for any other object.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.homework.core.App;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed preferences: each key is an enum constant that names its file (getNameSpace) and its
 * default value; it is stored under the constant's name. Objects are kept as JSON text.
 */
public class PreferenceUtils {

    public interface PreferenceKey {
        Object getDefaultValue();

        String getNameSpace();
    }

    private static final Gson gson = new Gson();

    /**
     * Every key passed in must be an enum that implements PreferenceKey; any other enum fails this
     * cast with ClassCastException.
     */
    private static SharedPreferences prefs(Enum key) {
        return App.getApplication().getSharedPreferences(((PreferenceKey) key).getNameSpace(), Context.MODE_PRIVATE);
    }

    private static Object defaultOf(Enum key) {
        return ((PreferenceKey) key).getDefaultValue();
    }

    public static void set(Enum key, Object value) {
        SharedPreferences.Editor editor = prefs(key).edit();
        // A null value deletes the entry, so the next read returns the key's default again.
        if (value == null) {
            editor.remove(key.name());
        } else if (value instanceof String) {
            editor.putString(key.name(), (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name(), (Float) value);
        } else {
            // A JSONObject is stored through its own toString so getObject can parse it back with
            // new JSONObject; everything else, including Double or Short, becomes Gson JSON text.
            editor.putString(key.name(), value instanceof JSONObject ? value.toString() : gson.toJson(value));
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value, so an immediate read sees it.
        editor.apply();
    }

    public static void setString(Enum key, String value) {
        set(key, value);
    }

    public static void putString(Enum key, String value) {
        set(key, value);
    }

    public static void setBoolean(Enum key, boolean value) {
        set(key, value);
    }

    public static void putBoolean(Enum key, boolean value) {
        set(key, value);
    }

    public static void setLong(Enum key, long value) {
        set(key, value);
    }

    public static void setObject(Enum key, Object value) {
        set(key, value);
    }

    public static String getString(Enum key) {
        Object def = defaultOf(key);
        return prefs(key).getString(key.name(), def == null ? null : String.valueOf(def));
    }

    public static boolean getBoolean(Enum key) {
        Object def = defaultOf(key);
        // Only a Boolean default is honored; any other default reads as false.
        return prefs(key).getBoolean(key.name(), def instanceof Boolean && (Boolean) def);
    }

    public static int getInt(Enum key) {
        Object def = defaultOf(key);
        // A numeric default is narrowed, e.g. a Long default of 5000000000 becomes intValue
        // 705032704; a missing or non-numeric default gives 0.
        return prefs(key).getInt(key.name(), def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public static long getLong(Enum key) {
        Object def = defaultOf(key);
        return prefs(key).getLong(key.name(), def instanceof Number ? ((Number) def).longValue() : 0L);
    }

    public static <T> T getObject(Enum key, Class<T> clazz) {
        String text = prefs(key).getString(key.name(), null);
        // The key's default is ignored here: with nothing stored the result is null.
        if (text == null) {
            return null;
        }
        if (clazz == JSONObject.class) {
            try {
                return clazz.cast(new JSONObject(text));
            } catch (JSONException e) {
                return null;
            }
        }
        // Other classes go through Gson, which throws on text that isn't valid JSON for clazz,
        // unlike the JSONObject branch above that returns null.
        return gson.fromJson(text, clazz);
    }
}
