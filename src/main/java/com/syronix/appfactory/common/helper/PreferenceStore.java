/*
 * Wraps one private SharedPreferences file named by the caller. Each put writes one typed value
 * with a synchronous commit, and strings, ints and booleans are read back with caller-supplied
 * defaults.
 */
package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceStore {

	private SharedPreferences prefs;

	public PreferenceStore(Context appContext, String preferenceName) {
		prefs = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	/**
	 * @param value 不能存null
	 */
	public boolean put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		// String, Boolean, Float and Integer each go to their own setter; any other value is cast
		// to Long, so a null value or another type throws here.
		if (value instanceof String) {
			// 如果value为empty则不保存
			if(!TextUtils.isEmpty((String)value))
				editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putLong(key, (Long) value);
		}

		// commit writes synchronously and returns its success; an empty string leaves the editor
		// unchanged, so any value already stored under key is kept.
		return editor.commit();
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public int getInt(String key, Integer defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public boolean getBoolean(String key, Boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
}
