package com.baidu.homework.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    /**
     * Closes the stream if there is one, ignoring any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
