package com.baidu.homework.share.util;

import android.content.Context;

import com.baidu.homework.common.ui.dialog.LoadingDialog;

/**
 * Tells the user how a share went: the message as a toast.
 */
public class ShareStub {
    public static void logEvent(final Context context, final int eventId) {
        LoadingDialog.showToast(context.getString(eventId));
    }

    public static void logName(final String eventPage) {
        LoadingDialog.showToast(eventPage);
    }
}
