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
    public static void writeAndCount(String url, String fileName, String encoding, byte[] content) {
        OfflineCache.getInstance().save(url, fileName, encoding, content);
        // The counter only grows by content.length. deleteResource never subtracts, and callers
        // pass "utf-8" as encoding.
        // Downloads finish on several threads, so reading and writing back the sum is one step.
        synchronized (ResourceWriter.class) {
            int storedSize = PreferenceHelper.getKidPreferences(App.getApplication()).getInt("PermanentStorageSize", 0);
            PreferenceHelper.getKidPreferences(App.getApplication()).put(
                    "PermanentStorageSize", content.length + storedSize);
        }
    }

    public static void deleteResource(String url, String fileName, String encoding) {
        OfflineCache.getInstance().delete(url, fileName, encoding);
    }

}
