/*
 * Lazily builds one Volley DiskBasedCache in a "volley" folder under the application's cache
 * directory and hands the same instance to every caller. Both methods lock on the class, so a
 * clear that runs before the first getCache does nothing.
 */
package com.baidu.homework.common.net.core;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The request queue's disk cache, in the app's cache folder.
 */
public class HttpCache {
    private static DiskBasedCache cache;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            cache = new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley"));
        }
        return cache;
    }

    public static synchronized void clear() {
        if (cache != null) {
            cache.clear();
        }
    }
}
