package com.baidu.homework.common.utils;

public class ImageUrlUtil {
    /**
     * The picture's URL for full quality; the URL as given.
     */
    public static String getQualityUrl(String url) {
        return url;
    }

    public static String getNormalUrl(String url) {
        return url;
    }
}
