/*
 * Turns Base64 image text into a Bitmap, and strips a leading prefix that ends at a comma.
 */
package com.syronix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Bitmap的工具类
 */
public class BitmapUtils {
    /**
     * Bitmap Base64解码
     *
     * @param data base64
     * @return Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        byte[] bytes;
        // Any exception during decoding, such as malformed Base64, yields null instead of
        // propagating; BitmapFactory also returns null for bytes it cannot decode as an image.
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 去掉前缀，取第一个逗号之后的部分
     *
     * @param imgBase64 源图片
     * @return 去掉前缀后的图片 base64
     */
    public static String stripDataPrefix(String imgBase64) {
        if (TextUtils.isEmpty(imgBase64)) {
            return "";
        }
        // Only the piece between the first and second comma is kept, so "a,b" gives "b"; text
        // without a comma comes back unchanged.
        String[] strings = imgBase64.split(",");
        if (strings.length > 1) {
            imgBase64 = strings[1];
        }
        return imgBase64;
    }
}
