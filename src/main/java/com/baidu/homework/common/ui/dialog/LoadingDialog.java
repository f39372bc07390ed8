/*
 * Manages two separate dialog slots: dialog holds the alert that DialogBuilder builds, and
 * waitingDialog holds a spinner built here. The message and list methods wrap their content in a
 * view and pass it to DialogBuilder. DialogBuilder then stores the result through attach, which
 * first closes any alert already there. The waiting methods close the old spinner before making a
 * new one. Each dismiss method catches a failing dismiss and clears its slot either way, and the
 * static toast helpers use neither slot.
 */
package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.syronix.appfactory.R;
import com.syronix.design.toast.ToastUtils;

/**
 * Holds the one dialog it shows at a time; showing another replaces it.
 */
public class LoadingDialog {

    /**
     * Button callbacks for DialogBuilder; a listener that wants the dialog closed must call
     * dismissDialog itself.
     */
    public interface ButtonClickListener {
        void OnLeftButtonClick();

        void OnRightButtonClick();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    protected Dialog dialog;
    private Dialog waitingDialog;

    /**
     * Package-private hook for DialogBuilder: it closes the current alert, then holds the new one.
     */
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
        // The message becomes the dialog's custom view; the builder's defaults leave the dialog
        // cancelable by back and by a touch outside.
        TextView text = new TextView(activity);
        text.setText(message);
        new DialogBuilder(this, activity).title(title).view(text).leftButton(leftButton)
                .rightButton(rightButton).clickListener(listener).show();
    }

    /**
     * The message dialog above, with its cancel behaviour and cancel listener.
     */
    public void showDialog(Activity activity, CharSequence title, CharSequence leftButton,
                           CharSequence rightButton, ButtonClickListener listener, CharSequence message,
                           boolean cancelable, boolean canceledOnTouchOutside,
                           DialogInterface.OnCancelListener cancelListener) {
        TextView text = new TextView(activity);
        text.setText(message);
        Dialog shown = new DialogBuilder(this, activity).title(title).view(text).leftButton(leftButton)
                .rightButton(rightButton).clickListener(listener).cancelable(cancelable)
                .canceledOnTouchOutside(canceledOnTouchOutside).show();
        // A null result means the activity was finishing and nothing was shown, so there is
        // nothing to give the cancel listener to.
        if (shown != null) {
            shown.setOnCancelListener(cancelListener);
        }
    }

    /**
     * A list to choose one item from, with an optional title and buttons.
     */
    public void show(Activity activity, CharSequence title, CharSequence leftButton, CharSequence rightButton,
                     List<String> items, final ItemClickListener listener) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels, e.g. 24 px at density 2.0; the cast drops any fraction.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // The lambda needs a final copy of the index; tapping an item reports its position but
            // leaves the dialog open.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> listener.onItemClick(position));
            list.addView(item);
        }
        // No click listener is set, so either button only closes the list.
        new DialogBuilder(this, activity).title(title).view(list).leftButton(leftButton)
                .rightButton(rightButton).show();
    }

    /**
     * A spinner with a message that only the code closes; held apart from the message dialog.
     */
    public void showWaitingDialog(Activity activity, CharSequence message) {
        showWaitingDialog(activity, null, message, false, false, null);
    }

    /**
     * The spinner with a title, cancelable by back or a touch outside as asked; cancelling closes
     * it and calls the listener.
     */
    public void showWaitingDialog(Activity activity, CharSequence title, CharSequence message, boolean cancelable,
                                  boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // Closing the old spinner first keeps at most one. This also runs when the activity is
        // finishing, in which case the call only clears the slot.
        dismissWaitingDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Translucent black backdrop behind the white text.
        layout.setBackgroundColor(0xCC000000);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        // Inserting at index 0 puts the title above the spinner; the message is appended below it.
        if (!TextUtils.isEmpty(title)) {
            TextView text = new TextView(activity);
            text.setText(title);
            text.setTextColor(0xFFFFFFFF);
            layout.addView(text, 0);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            layout.addView(text);
        }
        waitingDialog = new Dialog(activity, R.style.common_alert_dialog_theme_transparent);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(layout);
        waitingDialog.setCancelable(cancelable);
        waitingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        waitingDialog.setOnCancelListener(cancelListener);
        waitingDialog.show();
    }

    /**
     * The spinner with the message, cancelable by back as asked.
     */
    public void showWaitingDialog(Activity activity, CharSequence message, boolean cancelable) {
        showWaitingDialog(activity, null, message, cancelable, false, null);
    }

    public void show(Activity activity, int messageId, boolean cancelable) {
        // Resolves the string resource and shows a spinner that a touch outside never closes.
        showWaitingDialog(activity, activity.getString(messageId), cancelable);
    }

    public void show(Activity activity, String message) {
        // Neither back nor a touch outside closes this spinner.
        showWaitingDialog(activity, message);
    }

    public boolean isWaitingDialogShowing() {
        // Checks only the spinner slot; isShowing covers the alert.
        return waitingDialog != null && waitingDialog.isShowing();
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            try {
                waitingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone with its activity
            }
        }
        // The slot is cleared even when the dismiss failed, so a stale reference is not kept.
        waitingDialog = null;
    }

    public void dismiss() {
        dismissWaitingDialog();
        dismissDialog();
    }

    /**
     * Reflects the alert only, not the spinner.
     */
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
        // Maps longDuration to Toast.LENGTH_LONG, otherwise LENGTH_SHORT, and asks for centre
        // gravity.
        ToastUtils.showToastOnUiThread(context, 0, null, text,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }
}
