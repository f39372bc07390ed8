package com.dradenor.doraemon.utils.codec;

import android.util.Base64;

import com.baidu.android.common.security.RC4;

public class Rc4Base64Codec {

    /**
     * 对字符串进行加密并返回 Base64 格式。
     * 
     * @param content
     *            待加密的字符串
     * @param rc4
     *            RC4 编码类
     * @return String Base64 格式的 RC4 加密字符串
     */
    public static String encryptToBase64(String content, RC4 rc4) {
        return Base64.encodeToString(rc4.encrypt(content.getBytes()), Base64.NO_WRAP);
    }
}
