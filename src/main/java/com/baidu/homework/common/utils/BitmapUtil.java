package com.baidu.homework.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.content.Context;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
    /**
     * The bitmap as JPEG bytes at the given quality.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Decodes the image sampled down by powers of two until it fits width x height; null when the
     * bytes are no image.
     */
    public static Bitmap decodeScaled(byte[] data, int width, int height) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (width > 0 && height > 0
                && (options.outWidth / (options.inSampleSize * 2) >= width || options.outHeight / (options.inSampleSize * 2) >= height)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Writes a drawable or raw image resource into the file as PNG; false when it cannot.
     */
    public static boolean saveResourceToFile(Context context, int resId, File file) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap != null && writeToFile(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * The file decoded sampled down until it fits width x height; null when it is no image.
     */
    public static Bitmap decodeSampledBitmap(File file, int width, int height) {
        return decodeFile(file, width, height);
    }

    public static Bitmap decodeFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return decodeScaled(FileUtils.readFile(file), width, height);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * The bitmap written to the file as JPEG at the given quality.
     */
    public static boolean writeToFile(Bitmap bitmap, File file, int quality) {
        return writeToFile(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
    }

    private static boolean writeToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    /**
     * The image file's width and height (0 x 0 when it is no image).
     */
    public static Point getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
