package com.syronix.offline;

import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.core.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of preloaded web resources, kept in the app's files folder under offline/, one file per
 * cache key (see CacheKeyUtils). The url and encoding describe the resource; the file name finds it.
 */
public class OfflineCache {

    private static final OfflineCache instance = new OfflineCache();

    public static OfflineCache getInstance() {
        return instance;
    }

    private File fileOf(String fileName) {
        return new File(new File(App.getApplication().getFilesDir(), "offline"), fileName);
    }

    public boolean save(String url, String fileName, String encoding, byte[] content) {
        File file = fileOf(fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void delete(String url, String fileName, String encoding) {
        FileUtils.deleteFile(fileOf(fileName));
    }

    public boolean hasCache(String url, String fileName, String encoding) {
        return fileOf(fileName).isFile();
    }

    public String getCacheFilePath(String url, String fileName, String encoding) {
        return fileOf(fileName).getAbsolutePath();
    }
}
