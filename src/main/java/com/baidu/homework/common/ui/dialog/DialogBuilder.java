/*
 * Gathers alert settings through chainable setters and turns them into a Dialog in show. show
 * inflates the alert layout, fills the title and both buttons, and puts any custom view into the
 * content frame. It then applies the cancel and placement flags, hands the modifier to
 * AlertController, attaches the dialog to the owning LoadingDialog and shows it. From then on the
 * owner tracks the dialog as its current one, so the owner's dismissDialog closes it.
 */
package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.core.DialogModifier;
import com.syronix.appfactory.R;

/**
 * Builds an alert (title, message or custom view, left and right buttons) for a LoadingDialog
 * owner, which then holds it.
 */
public class DialogBuilder {
    /**
     * Receives the built dialog through attach, and closes it when a button has no listener.
     */
    private final LoadingDialog owner;
    private final Activity activity;
    private View view;
    private CharSequence title;
    private CharSequence leftButton;
    private CharSequence rightButton;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean fromBottom;
    private DialogModifier modifier;
    private LoadingDialog.ButtonClickListener clickListener;

    public DialogBuilder(LoadingDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public DialogBuilder view(View view) {
        this.view = view;
        return this;
    }

    public DialogBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder leftButton(CharSequence text) {
        this.leftButton = text;
        return this;
    }

    public DialogBuilder rightButton(CharSequence text) {
        this.rightButton = text;
        return this;
    }

    public DialogBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder canceledOnTouchOutside(boolean canceled) {
        this.canceledOnTouchOutside = canceled;
        return this;
    }

    /**
     * Shows the dialog across the bottom of the screen.
     */
    public DialogBuilder fromBottom(boolean fromBottom) {
        this.fromBottom = fromBottom;
        return this;
    }

    public DialogBuilder modifier(DialogModifier modifier) {
        this.modifier = modifier;
        return this;
    }

    public DialogBuilder clickListener(LoadingDialog.ButtonClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Returns null without building anything when the activity is null or finishing, so callers
     * must check the result.
     */
    public Dialog show() {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, R.style.common_alert_dialog_theme_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(activity, R.layout.iknow_alert_dialog, null);
        setText(root, R.id.iknow_alert_dialog_title_text, title);
        FrameLayout content = root.findViewById(R.id.iknow_alert_dialog_custom_content);
        // With a listener, the listener decides whether the dialog closes; without one, either
        // button simply closes it through the owner.
        setText(root, R.id.iknow_alert_dialog_button1, leftButton).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.OnLeftButtonClick();
            } else {
                owner.dismissDialog();
            }
        });
        setText(root, R.id.iknow_alert_dialog_button2, rightButton).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.OnRightButtonClick();
            } else {
                owner.dismissDialog();
            }
        });
        // added after the bar's own views are looked up: a custom view may hold views of the same ids
        if (view != null) {
            // A View can have only one parent, so it is detached from any earlier one first;
            // otherwise addView would throw, e.g. when the same view is shown a second time.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view);
        } else {
            // Without a custom view the frame is hidden, so the layout keeps no space for it.
            content.setVisibility(View.GONE);
        }
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Bottom placement also stretches the window to the full screen width, at the height of
        // its content.
        if (fromBottom) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        new AlertController(dialog).apply(modifier, root);
        // Attaching first makes the owner close its previous dialog before this one appears.
        owner.attach(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Null or empty text hides the view, e.g. a null rightButton leaves only the left button; the
     * view is returned so a click listener can be chained.
     */
    private static TextView setText(View root, int id, CharSequence text) {
        TextView textView = root.findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return textView;
    }
}
