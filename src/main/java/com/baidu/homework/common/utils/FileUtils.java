/*
 * Static file helpers over plain java.io streams: copying, whole-file reads and writes, deletion,
 * free space, MD5 and unzipping. Several report failure as false, "" or 0, while readFile,
 * copyFile and copyStream pass IOException on. Tree deletion runs through the recursive deleteDir,
 * which clearDirectory and unzip reuse.
 */
package com.baidu.homework.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        // Copies until read returns -1 at end of stream, writing only the n bytes read each time;
        // neither stream is closed here, the caller owns both.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils.toByteArray(in);
        }
    }

    /**
     * Writes the bytes over the file. False when there are none or the write fails.
     */
    public static boolean saveBytes(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        // FileOutputStream truncates an existing file first; an empty array yields an empty file
        // and true.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        // Both streams close on exit, even on error; the target is overwritten, and a partial copy
        // can stay behind when copying fails.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copyStream(in, out);
        }
    }

    /**
     * Bytes free on the file system holding the file.
     */
    public static long getFreeSpace(File file) {
        return file == null ? 0 : file.getUsableSpace();
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    public static void clearDirectory(File dir) {
        // A null dir, a missing one or a plain file gives null children, and then nothing is
        // deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // deleteDir removes plain files too, since it deletes the given path after its
                // children, which a file lacks.
                deleteDir(child);
            }
        }
    }

    /**
     * The file's MD5 in lower-case hex, "" when it cannot be read.
     */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // A negative Byte is formatted as its unsigned value, so each byte gives two
                // digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * Deletes the folder with all it holds.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // The folder goes last, because File.delete fails on a folder that is not empty; each
        // failed delete is ignored.
        dir.delete();
    }

    /**
     * Unzips the archive into the folder, emptied first when clean is set. False on any error.
     */
    public static boolean unzip(String zipPath, String destDir, boolean clean, int bufferSize) {
        File dest = new File(destDir);
        if (clean) {
            // Clean deletes the destination folder itself; the mkdirs calls below make it again as
            // entries are written.
            deleteDir(dest);
        }
        byte[] buffer = new byte[bufferSize];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made for each file, since an archive may list a file without its
                // folder entry first.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zip.read returns -1 at the end of the current entry, not of the archive, so
                    // each file gets only its own bytes.
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
