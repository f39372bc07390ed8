/*
 * Progress dialog that always uses the horizontal bar style, set in the constructor, with a static
 * show that applies title, message, indeterminate mode, cancelability and cancel listener before
 * displaying it.
 */
package com.baidu.homework.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a horizontal progress bar.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
                                      boolean indeterminate, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Shown before it is returned, so the caller gets a visible dialog to update.
        dialog.show();
        return dialog;
    }
}
