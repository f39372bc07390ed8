/*
 * Writes a Bitmap to a file with the given format and quality. Only when compression succeeds does
 * it register the file with the system gallery, through MediaStore and a media-scanner broadcast.
 * The single static method returns the compression result, so a failed gallery registration does
 * not change what the caller sees.
 */
package com.syronix.appfactory.common.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.baidu.homework.core.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description bitmap文件保存类
 */

public class ImageSaver {
    /**
     * 压缩存储bitmap为jpg或png格式 失败或输入有误返回false
     *
     * @param quality 0-100
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {

        if (bitmap == null || file == null) {
            return false;
        }

        // Nothing is written unless external storage reports MEDIA_MOUNTED; otherwise control
        // falls through to the final false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 判断文件夹是否存在
            if (!file.getParentFile().exists()) {
                // The mkdirs result is not checked; if the directory still cannot be created, the
                // FileOutputStream constructor throws and the catch below turns that into false.
                file.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // compress returns whether encoding succeeded; that value becomes the method's
                // result, and the stream is flushed before the gallery insert reads the file back
                // by path.
                boolean compress = bitmap.compress(format, quality, fileOutputStream);
                fileOutputStream.flush();
                if (compress) {
                    try {
                        // A FileNotFoundException from the gallery insert is only logged, so the
                        // method still returns true once the bitmap itself was written.
                        MediaStore.Images.Media.insertImage(App.getContext().getContentResolver(), file.getPath(),
                                "cameraPhoto", "示例应用");
                        // 最后通知图库更新
                        App.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return compress;
            } catch (Throwable e) {
                // Any Throwable, including one thrown by compress, is reported as false; the
                // finally block still closes the stream on every path.
                e.printStackTrace();
                return false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
}
