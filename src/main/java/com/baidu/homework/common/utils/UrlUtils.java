/*
 * URL-encodes text as UTF-8 form data, so a space becomes a plus sign.
 */
package com.baidu.homework.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    /**
     * UTF-8 URL encoding; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice; it would
            // return the text unencoded.
            return text;
        }
    }
}
