/*
 * Classifies URI strings by scheme prefix and extracts their path or host with android.net.Uri.
 */
package com.syronix.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri里Path内容的处理
 */

public class UriUtils {

    /**
     * 是否网络地址
     */
    public static boolean isNetworkUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://") || uri.startsWith("zyb://")) {
            return true;
        }
        return false;
    }

    /**
     * 是否文件地址。
     */
    public static boolean isFileUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (uri.startsWith("file")) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input is false for both checks, so it counts as unsupported.
     */
    public static boolean isSupportedUrl(String uri) {
        return isFileUrl(uri) || isNetworkUrl(uri);
    }

    /**
     * 获取uri路径
     */
    public static String getUriPath(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        String rs = "";
        try {
            // Empty input returns "" early; a parse exception is printed and "" is returned.
            rs = Uri.parse(url).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * 获取uri域名
     */
    public static String getUriHost(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        String rs = "";
        try {
            rs = Uri.parse(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }
}
