package com.syronix.appfactory.hybrid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.homework.common.utils.DirectoryManager;

import java.io.File;
import java.io.IOException;

public class UriPathResolver {

    /**
     * The file path of a file:// uri, or the data column of a content:// uri; null when none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Whether a file a page names lies in a folder where the app writes the files it gives pages:
     * its cache folder (recordings, temp files) or its share and capture folders.
     */
    public static boolean isPageFile(Context context, File file) {
        try {
            String path = file.getCanonicalPath();
            for (File dir : new File[]{context.getCacheDir(), DirectoryManager.getDirectory(DirectoryManager.DirType.SHARE),
                    DirectoryManager.getDirectory(DirectoryManager.DirType.CAPTURE)}) {
                if (path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
