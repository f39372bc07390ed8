/*
 * Each source maps to a fixed file, photo/<source name in lower case>.jpg under the app's files
 * folder, so every new photo for that source overwrites the last.
 */
package com.syronix.appfactory.common.photo.core;

import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;

import java.io.File;

/**
 * 每个拍照来源一个照片文件：相机写入，裁剪结果覆盖，上传读取
 */
public class PhotoFiles {

    public static File getPhotoFile(PhotoCaptureHelper.CameraSource source) {
        File dir = new File(BaseApplication.getApplication().getFilesDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, source.name().toLowerCase() + ".jpg");
    }
}
