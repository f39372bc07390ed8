package com.syronix.appfactory.common.cache;

import com.baidu.android.common.security.RC4;
import com.dradenor.doraemon.utils.codec.Rc4Base64Codec;
import com.syronix.appfactory.base.BaseApplication;

import java.io.File;

/**
 * The app's cached data, in its cache folder; cleared when the server says it is stale or the
 * server environment changes. Responses are kept as they came (encode and decodeString hand them
 * back unchanged).
 */
public class AppCacheManager {
    private static final AppCacheManager instance = new AppCacheManager();

    public static AppCacheManager getInstance() {
        return instance;
    }

    public void clear() {
        if (BaseApplication.application != null) {
            delete(BaseApplication.application.getCacheDir(), false);
        }
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    public String decodeString(String value) {
        return value;
    }

    public <T> T encode(T value) {
        return value;
    }

    public <T> T encodeWithFlag(T value, boolean isReload) {
        return value;
    }

    public static String encrypt(String content, RC4 rc4) {
        return Rc4Base64Codec.encryptToBase64(content, rc4);
    }
}
