package com.baidu.homework.common.utils;

import com.baidu.homework.core.App;

import java.io.File;

/**
 * The app's working folders, one per kind, under its external files folder (its internal files
 * folder when there is no external storage). Each folder is made when asked for.
 */
public class DirectoryManager {

    public enum DirType {
        APK, SHARE, CAPTURE
    }

    public static File getDirectory(DirType type) {
        File root = App.getApplication().getExternalFilesDir(null);
        if (root == null) {
            root = App.getApplication().getFilesDir();
        }
        File dir = new File(root, type.name().toLowerCase());
        dir.mkdirs();
        return dir;
    }
}
