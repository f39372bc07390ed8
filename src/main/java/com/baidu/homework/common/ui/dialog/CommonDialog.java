/*
 * Collects a title, a message, two button labels, a button listener and cancel flags through
 * chainable setters. show passes them to the inherited showDialog, which builds the dialog with
 * DialogBuilder and keeps it as this object's current dialog. Settings changed after show only
 * take effect on the next show, which replaces the open dialog.
 */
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
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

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

    /**
     * The set-prefixed methods forward to the short ones, so both styles fill the same fields.
     */
    public CommonDialog setTitle(CharSequence title) {
        return title(title);
    }

    public CommonDialog setMessage(CharSequence message) {
        return message(message);
    }

    public CommonDialog setLeftButton(CharSequence text) {
        return leftButton(text);
    }

    public CommonDialog setRightButton(CharSequence text) {
        return rightButton(text);
    }

    /**
     * Unlike setClickListener, returns this so it can sit in a chain.
     */
    public CommonDialog setButtonClickListener(ButtonClickListener listener) {
        setClickListener(listener);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * No cancel listener is passed, and nothing is shown if the activity is finishing. The wrapper
     * reads the listener field at click time, so a listener set after show still gets the clicks.
     */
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
        }, message, cancelable, canceledOnTouchOutside, null);
    }
}
