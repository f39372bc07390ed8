package com.syronix.design.dialog;

import android.app.Activity;

import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.dialog.LoadingDialog;

/**
 * The design library's dialog helper: LoadingDialog's dialogs, built with a DialogBuilder.
 */
public class DialogUtil extends LoadingDialog {
    public DialogBuilder createBuilder(Activity activity) {
        return new DialogBuilder(this, activity);
    }
}
