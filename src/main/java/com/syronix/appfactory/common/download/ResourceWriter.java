package com.syronix.appfactory.common.download;

import com.baidu.homework.core.App;
import com.syronix.appfactory.common.helper.PreferenceHelper;
import com.syronix.offline.OfflineCache;

/**
 * Save or remove offline cache resources.
 */
public class ResourceWriter {

    /**
     * 写入离线缓存, 并把写入的字节数累加到 PermanentStorageSize
     */
    public static void writeAndCount(String url, String key, String key2, byte[] content) {
        OfflineCache.getInstance().save(url, key, key2, content);
        // The counter only grows by content.length. deleteResource never subtracts, and callers
        // pass "utf-8" as key2.
        int area = PreferenceHelper.getKidPreferences(App.getApplication()).getInt("PermanentStorageSize", 0);
        PreferenceHelper.getKidPreferences(App.getApplication()).put(
                "PermanentStorageSize", (Object) (content.length + area));
    }

    public static void deleteResource(String url, String key, String key2) {
        OfflineCache.getInstance().delete(url, key, key2);
    }

}
