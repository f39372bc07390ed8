/*
 * Reads single query parameters from a URL string, turning empty URLs, unparsable URLs and absent
 * names into null or the caller's default.
 */
package com.syronix.page.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 读取 URL 查询参数
 */
public class UrlUtils {

    private static String getParam(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Any exception from parsing or from the query lookup gives null, the same as a
            // missing parameter.
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasParam(String url, String name) {
        return getParam(url, name) != null;
    }

    public static int getIntParam(String url, String name, int def) {
        try {
            // A missing parameter reaches parseInt as null and throws, so both absent and
            // non-numeric values, such as "abc", return def.
            return Integer.parseInt(getParam(url, name));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * "1" 与 "true" 为真
     */
    public static boolean getBoolParam(String url, String name, boolean def) {
        String value = getParam(url, name);
        if (value == null) {
            return def;
        }
        // A present value other than these is false, not def: "yes" gives false even when def is
        // true.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int getFlag(String url, String name) {
        return getIntParam(url, name, 0);
    }

    public static boolean isFlagSet(String url, String name) {
        // Only the exact value 1 counts; "2" or a missing parameter gives false.
        return getFlag(url, name) == 1;
    }
}
