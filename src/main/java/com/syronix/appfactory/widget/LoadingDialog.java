/*
 * Keeps one loading dialog per activity. getInstance reuses the cached dialog while it belongs to
 * the same activity and builds a new one otherwise. setTips and showLoading fill in the text and
 * show the dialog with a running frame animation, and dismissLoading hides it and drops the cache
 * so the next call starts fresh.
 */
package com.syronix.appfactory.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.appfactory.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends Dialog {
    ImageView iconView;
    AnimationDrawable animation;

    private TextView tipsText;

    private static LoadingDialog instance;
    private static WeakReference<Activity> activityRef;

    public static LoadingDialog getInstance(Activity activity) {
        // If the activity has been collected, activityRef.get() returns null, which differs from
        // the passed activity and forces a rebuild.
        if (instance == null || activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
            instance = new LoadingDialog(activity);
        }
        return instance;
    }

    private LoadingDialog(Context context) {
        super(context, R.style.common_alert_dialog_theme_transparent);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.kid_toast_icon_layout);
        tipsText = findViewById(R.id.toast_tips_tv);
        iconView = findViewById(R.id.toast_tips_icon);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iconView.setImageResource(R.drawable.loading_anim_list);
        animation = (AnimationDrawable) iconView.getDrawable();
    }

    public LoadingDialog setTips(String text) {
        text = TextUtils.isEmpty(text) ? "" : text;
        tipsText.setText(text);
        // Returns the shared instance so the call can chain into showLoading.
        return instance;
    }

    public void showLoading() {
        // Nothing is shown once the owning activity is gone.
        if (activityRef.get() != null) {
            show();
            if (animation != null) {
                animation.start();
            }
        }
    }

    public void dismissLoading() {
        if (activityRef.get() != null) {
            animation.stop();
            dismiss();
        }
        // Cleared even when the activity is gone, so getInstance builds a new dialog on its next
        // call.
        instance = null;
    }
}
