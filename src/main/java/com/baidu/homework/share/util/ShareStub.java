package com.baidu.homework.share.util;

import android.content.Context;

import com.baidu.homework.common.ui.dialog.LoadingDialog;

/**
 * Tells the user how a share went: the message as a toast.
 */
public class ShareStub {
    public static void showToast(final Context context, final int messageId) {
        LoadingDialog.showToast(context.getString(messageId));
    }

    public static void showToast(final String message) {
        LoadingDialog.showToast(message);
    }
}
