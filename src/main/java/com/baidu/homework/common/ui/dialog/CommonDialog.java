package com.baidu.homework.common.ui.dialog;

import android.app.Activity;

/**
 * A message dialog with a title and two buttons, set up step by step and then shown.
 */
public class CommonDialog extends LoadingDialog {
    private final Activity activity;
    private CharSequence title;
    private CharSequence message;
    private CharSequence leftButton;
    private CharSequence rightButton;
    private ButtonClickListener listener;

    public CommonDialog(Activity activity) {
        this.activity = activity;
    }

    public CommonDialog title(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog message(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog leftButton(CharSequence text) {
        this.leftButton = text;
        return this;
    }

    public CommonDialog rightButton(CharSequence text) {
        this.rightButton = text;
        return this;
    }

    public void setClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Either button closes the dialog before its action runs.
        showDialog(activity, title, leftButton, rightButton, new ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
                dismissDialog();
                if (listener != null) {
                    listener.OnLeftButtonClick();
                }
            }

            @Override
            public void OnRightButtonClick() {
                dismissDialog();
                if (listener != null) {
                    listener.OnRightButtonClick();
                }
            }
        }, message);
    }
}
