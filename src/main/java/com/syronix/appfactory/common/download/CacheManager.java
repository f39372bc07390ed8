/*
 * Moves downloaded resources into the offline cache and keeps a database of cached URLs with their
 * write times. Zip packages are unpacked through fixed temporary paths in the app cache directory.
 * Each entry is written under a key made of a prefix plus its path inside the archive, and those
 * keys are recorded. The recorded URLs let the downloader skip resources it already holds, and the
 * timestamps drive eviction of records and files older than thirty days.
 */
package com.syronix.appfactory.common.download;

import com.baidu.homework.common.utils.FileUtils;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.room.CacheDao;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheItem;
import com.syronix.offline.CacheKeyUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class CacheManager {

    /**
     * Synchronized because every call reuses the same temp.zip and unzipDir, which a second call
     * would overwrite midway. Returns true after a successful unzip even when the archive holds no
     * files, and false when unzip fails or anything throws; after a throw the temporary files are
     * left in place.
     */
    public synchronized static boolean unzipToCache(InputStream zipStream, String prefixName) {
        // Manage input stream and unzip directory for zip process here.
        File cacheDir = BaseApplication.getApplication().getCacheDir();

        File zipTmpFile = new File(cacheDir, "temp.zip");
        BufferedOutputStream zipOutputStream = null;

        try {
            // An existing temp.zip is reused, and FileOutputStream truncates it before the copy.
            if (zipTmpFile.exists() || zipTmpFile.createNewFile()) {
                zipOutputStream = new BufferedOutputStream(new FileOutputStream(zipTmpFile));
                FileUtils.copyStream(zipStream, zipOutputStream);
                zipOutputStream.flush();
                zipOutputStream.close();

                // Start to unzip, zipTmpFile -> unzipTmpDir
                String unzipTmpDirName = "unzipDir";
                File unzipTmpDir = new File(cacheDir, unzipTmpDirName);
                if (FileUtils.unzip(zipTmpFile.getPath(), unzipTmpDir.getPath(), true, 1024)) {
                    // Get input files from where zip raw data are stored.
                    List<String> zipEntries = listRelativePaths(unzipTmpDir);

                    // Write to cache
                    if (zipEntries.size() > 0) {
                        int len = zipEntries.size();
                        for (int i = 0; i < len; ++i) {
                            // Relative paths keep their leading separator, so prefix "pkg" and
                            // entry "/a/b.js" give the key "pkg/a/b.js".
                            String key = prefixName + zipEntries.get(i);
                            String fileName = CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(key));
                            byte[] content = FileUtils.readFile(new File(unzipTmpDir, zipEntries.get(i)));
                            ResourceWriter.writeAndCount(key, fileName, "utf-8", content);
                        }

                        // Record relative paths inside zip
                        recordEntries(prefixName, zipEntries);
                    }
                    FileUtils.deleteFile(zipTmpFile);
                    FileUtils.deleteDir(unzipTmpDir);
                    return true;
                }

                FileUtils.deleteFile(zipTmpFile);
                FileUtils.deleteDir(unzipTmpDir);
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when temp.zip neither exists nor can be created.
        return false;
    }

    /**
     * List all relative paths under specific root directory.
     *
     * @param root Root directory file.
     * @return List of relative paths under root directory.
     */
    public static List<String> listRelativePaths(File root) {
        // Walks the tree breadth-first with a queue; only files go into the result, and
        // directories are just expanded. A directory whose listFiles returns null is skipped. Each
        // path is cut at the root path's length, so root "/c/unzipDir" and file
        // "/c/unzipDir/a/b.js" yield "/a/b.js".
        Queue<File> queue = new LinkedList<>();
        ArrayList<String> result = new ArrayList<>();
        queue.add(root);

        int rootLength = root.getPath().length();
        while (!queue.isEmpty()) {
            File parent = queue.poll();
            File[] fileList = parent.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; ++i) {
                    File f = fileList[i];
                    if (f.isDirectory()) {
                        queue.add(f);
                    } else if (f.isFile() && f.getPath().length() >= rootLength) {
                        result.add(f.getPath().substring(rootLength));
                    }
                }
            }
        }

        return result;
    }

    public static void recordEntries(String prefixName, List<String> paths) {
        CacheDao dao = CacheDatabase.getInstance(BaseApplication.getApplication()).getCacheDao();
        // Null or empty paths write nothing.
        if (paths != null && paths.size() > 0) {
            // Each string in paths is stored after the prefix, as the writers keyed it, stamped with
            // the current time.
            List<CacheItem> list = new ArrayList<>(paths.size());
            for (String url : paths) {
                CacheItem item = new CacheItem();
                item.setUrl(prefixName + url);
                item.setTimestamp(System.currentTimeMillis());
                list.add(item);
            }
            dao.insertAll(list);
        }
    }

    /** 获取本地缓存清单 */
    public static Set<String> getCachedUrls() {
        // Returns a fresh set, which is empty when the table has no rows, so callers can test
        // membership without a null check.
        Set<String> urls = new HashSet<>();
        CacheDao dao = CacheDatabase.getInstance(BaseApplication.getApplication()).getCacheDao();
        List<CacheItem> items = dao.getAll();
        if (items != null && items.size() > 0) {
            for (CacheItem item : items) {
                urls.add(item.getUrl());
            }
        }
        return urls;
    }

    /** 最多保存一个月的资源 */
    private static final long MONTH_MILLISECONDS = 30L * 24 * 60 * 60 * 1000;

    /** 超出 一个月 的算是无效数据, 这里提前清理掉 */
    public static void evictExpired() {
        CacheDao dao = CacheDatabase.getInstance(BaseApplication.getApplication()).getCacheDao();
        // 30L keeps the product in long: 30 days is 2,592,000,000 ms, past the int limit. Rows
        // stamped before now minus that span count as expired.
        List<CacheItem> items = dao.findOlderThan(System.currentTimeMillis() - MONTH_MILLISECONDS);
        if (items != null && items.size() > 0) {
            for (CacheItem item : items) {
                // The file name is rebuilt the same way the writers derive it, so the cached file
                // for that URL is deleted before its row.
                String key = CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(item.getUrl()));
                ResourceWriter.deleteResource(item.getUrl(), key, "utf-8");
            }
            dao.deleteAll(items);
        }
    }

    public static void removeRecord(String url) {
        CacheDatabase.getInstance(BaseApplication.getApplication()).getCacheDao().deleteByUrl(url);
    }

}
