/*
 * Treats null and zero-length sequences alike as empty; whitespace-only text is not empty.
 */
package com.baidu.homework.common.utils;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
