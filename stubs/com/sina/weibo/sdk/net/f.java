// Stand-in for the Weibo SDK's request parameters (obfuscated com.sina.weibo.sdk.net.f,
// WeiboParameters), which no registry serves.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, Bitmap value) {
        values.put(key, value);
    }
}
