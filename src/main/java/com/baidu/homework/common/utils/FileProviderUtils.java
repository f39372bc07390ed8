package com.baidu.homework.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {
    /**
     * The file's content URI from the app's file provider (<package>.photo), with read access
     * granted to whoever receives the intent.
     */
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".photo", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
