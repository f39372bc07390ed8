/*
 * Decodes the Base64 payload of a data URL into the file returned by
 * ShareFileUtils.getShareImageFile(1), and returns that file or null when the write fails.
 */
package com.syronix.appfactory.hybrid;

import android.util.Base64;

import com.baidu.homework.share.util.ShareFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataUrlFileWriter {

    public static File saveDataUrlToFile(String dataUrl) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        File file = null;
        try {
            file = ShareFileUtils.getShareImageFile(1);
            // the Base64 payload follows the comma of the data URL
            byte[] decodedBytes = Base64.decode(dataUrl.split(",")[1], Base64.DEFAULT);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(decodedBytes);

        } catch (Exception e) {
            e.printStackTrace();
            // nothing saved: no file to share
            file = null;
        } finally {
            // The buffered stream is closed first so its buffer is flushed to the file. A failure
            // there means the bytes may not all be written, so the result becomes null.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

}
