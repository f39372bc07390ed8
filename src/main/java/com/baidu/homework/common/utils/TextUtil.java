/*
 * Has the same empty test as StringUtil.isEmpty, and hands URL encoding to EncodeUtils.
 */
package com.baidu.homework.common.utils;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String urlEncode(String value) {
        return EncodeUtils.urlEncode(value);
    }
}
