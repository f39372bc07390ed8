/*
 * Chooses and fills the image file that a share attaches, always inside DirectoryManager's SHARE
 * directory. getShareImageFile picks the fixed logo.jpg or a non-clashing name from
 * createUniqueFile. ensureImage fills a missing file by copying a raw resource and falls back to
 * R.raw.icon. ensureFile swaps an absent or empty file for the logo path.
 */
package com.baidu.homework.share.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.homework.common.utils.DirectoryManager;
import com.baidu.homework.common.utils.RawResourceUtils;
import com.baidu.homework.share.R;

import java.io.File;

public class ShareFileUtils {
    /**
     * 获取分享图片文件
     */
    public static File getShareImageFile(int type) {
        // Type 0 reuses logo.jpg, type 1 gives share.jpg, share(1).jpg and so on, and any other
        // value uses the temp prefix.
        switch (type) {
            case 0:
                return new File(DirectoryManager.getDirectory(DirectoryManager.DirType.SHARE), "logo.jpg");
            case 1:
                return createUniqueFile("share", "jpg");
            default:
                return createUniqueFile("temp", "jpg");
        }
    }

    public static File createUniqueFile(String name, String ext) {
        if (TextUtils.isEmpty(name)) {
            name = "share";
        }
        if (TextUtils.isEmpty(ext)) {
            ext = "temp";
        }
        File file = new File(DirectoryManager.getDirectory(DirectoryManager.DirType.SHARE), name + "." + ext);
        int i = 1;
        // With share.jpg and share(1).jpg present, the loop returns share(2).jpg; the file is only
        // named, not created.
        while (file.exists()) {
            file = new File(DirectoryManager.getDirectory(DirectoryManager.DirType.SHARE), name + "(" + i + ")" + "." + ext);
            i++;
        }

        return file;
    }

    public static File ensureFile(File file) {
        if (file == null || !file.exists() || file.length() <= 0) {
            // Only a path comes back; the logo file itself is not checked here.
            return ShareFileUtils.getShareImageFile(0);
        }
        return file;
    }

    /**
     * 创建分享图片文件
     * @param activity
     * @param file 已存在的文件
     * @param path 图片的资源名
     * @param resId 图片资源
     * @return 分享图片是否可用
     */
    public static boolean ensureImage(Activity activity, File file, String path, int resId) {
        boolean available = ShareFileUtils.isStorageAvailable(activity);

        if (file == null || !file.exists()) {
            if (available) {
                if (resId <= 0) {
                    // A name starting with http is a web address, not a raw resource, so it ends
                    // on the icon.
                    if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                        resId = activity.getResources().getIdentifier(path, "raw", activity.getPackageName());
                    } else {
                        resId = 0;
                    }
                }

                if (resId > 0) {
                    file = ShareFileUtils.getShareImageFile(1);
                } else {
                    file = ShareFileUtils.getShareImageFile(0);
                    resId = R.raw.icon;
                }

                return RawResourceUtils.copyToFile(activity, resId, file);
            }
            return false;
        }

        // An existing file is accepted whatever its length or the storage state.
        return true;
    }

    /**
     * 检查是否可以访问外部存储器
     */
    public static boolean isStorageAvailable(Activity activity) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && activity.getExternalFilesDir(null) != null;
    }
}
