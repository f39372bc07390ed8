package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.syronix.design.toast.ToastUtils;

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

    /**
     * A message dialog with a title and up to two buttons; a null listener makes both buttons
     * close it.
     */
    public void showDialog(Activity activity, CharSequence title, CharSequence leftButton,
                           CharSequence rightButton, ButtonClickListener listener, CharSequence message) {
        TextView text = new TextView(activity);
        text.setText(message);
        new DialogBuilder(this, activity).title(title).view(text).leftButton(leftButton)
                .rightButton(rightButton).clickListener(listener).show();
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

    public static void showToast(String text) {
        ToastUtils.showText(text);
    }

    /**
     * @param longDuration shows it for the long toast duration
     */
    public static void showToast(Context context, String text, boolean longDuration) {
        ToastUtils.showToastOnUiThread(context, 0, null, text,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
}
