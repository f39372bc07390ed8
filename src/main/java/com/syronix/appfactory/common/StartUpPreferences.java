/*
 * Wraps the private "start_up" preferences in one shared instance that typed get and put calls go
 * through; writes use apply, so they reach disk in the background.
 */
package com.syronix.appfactory.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.homework.core.App;

public class StartUpPreferences {

    private final SharedPreferences prefs;

    public static class Holder {
        /**
         * Created when Holder is first used, which the JVM does once and thread-safely.
         */
        public static final StartUpPreferences instance = new StartUpPreferences();
    }

    private StartUpPreferences() {
        prefs = App.getApplication().getSharedPreferences("start_up", Context.MODE_PRIVATE);
    }

    public static StartUpPreferences getInstance() {
        return Holder.instance;
    }


    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

}
