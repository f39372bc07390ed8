package com.baidu.homework.common.ui.dialog;

import android.app.Dialog;

/**
 * Holds the one dialog it shows at a time; showing another replaces it.
 */
public class LoadingDialog {

    public interface ButtonClickListener {
        void OnLeftButtonClick();

        void OnRightButtonClick();
    }

    protected Dialog dialog;

    void attach(Dialog newDialog) {
        dismissDialog();
        dialog = newDialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone with its activity
            }
        }
        dialog = null;
    }
}
