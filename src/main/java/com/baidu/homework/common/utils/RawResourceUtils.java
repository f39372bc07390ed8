/*
 * Streams the resource in 8192-byte chunks, and both streams are closed in finally whether the
 * copy succeeded or not.
 */
package com.baidu.homework.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RawResourceUtils {
    /**
     * Copies a raw resource into the file; false when it cannot be read or written.
     */
    public static boolean copyToFile(Context context, int resId, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(resId);
            // Missing parent folders are created first, since FileOutputStream cannot create them;
            // the mkdirs result is ignored and a failed open is caught below.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // in is closed before out, and either may still be null if opening failed.
            CloseUtils.closeQuietly(in);
            CloseUtils.closeQuietly(out);
        }
    }
}
