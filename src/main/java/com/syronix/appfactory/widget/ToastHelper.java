/*
 * Shows a short message as a toast or, for statuses 4 and 5, opens or closes the shared
 * LoadingDialog of the host activity. Status 1 inflates a text-only layout; any other status uses
 * an icon layout whose animation depends on the status. Special devices fall back to a plain
 * system toast. Each custom toast is built on the application context and kept in the static
 * field.
 */
package com.syronix.appfactory.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.homework.common.ui.dialog.ToastViewHelper;
import com.syronix.appfactory.R;
import com.syronix.appfactory.utils.DeviceUtils;
import com.syronix.appfactory.common.helper.ToastStatus;

public class ToastHelper {

    /**
     * Holds the most recently built custom toast; each custom-toast call replaces it.
     */
    protected static Toast toast;

    /**
     *
     * @param duration Toast.LENGTH_SHORT/Toast.LENGTH_LONG
     * @param status 1 纯文本，2 成功，3 失败，4 显示加载框，5 关闭加载框
     */
    public static void showToast(Context context, String content, int duration, int status) {
        // 特殊处理展示动画的吐司
        if (status == 4) {
            // Loading states need an Activity; with any other context the call does nothing.
            if (context instanceof Activity) {
                LoadingDialog.getInstance((Activity) context).setTips(content).showLoading();
            }
            return;
        }
        if (status == 5) {
            if (context instanceof Activity) {
                LoadingDialog.getInstance((Activity) context).dismissLoading();
            }
            return;
        }

        // These devices skip the custom layout and get a standard toast with the same text and
        // duration.
        if (DeviceUtils.isSpecialDevice()) {
            Toast.makeText(context, content, duration).show();
            return;
        }

        // 绘制自定义toast
        toast = new Toast(context.getApplicationContext());
        View view;
        TextView textView;

        if ((status == 1)) {
            view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.kid_toast_text_layout, null);
            textView = view.findViewById(R.id.toast_tips_tv);
        } else {
            view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.kid_toast_icon_layout, null);
            textView = view.findViewById(R.id.toast_tips_tv);
            ImageView iconView = view.findViewById(R.id.toast_tips_icon);

            // Success and failure icons play their frame animation once. A status with no matching
            // case keeps the layout's default icon.
            switch (status) {
                // 处理不同Icon显示
                case 2:
                    iconView.setImageResource(ToastStatus.getIconRes(ToastStatus.SUCCESS));
                    AnimationDrawable animSuccess = (AnimationDrawable) iconView.getDrawable();
                    animSuccess.setOneShot(true);
                    animSuccess.start();
                    break;
                case 3:
                    iconView.setImageResource(ToastStatus.getIconRes(ToastStatus.FAIL));
                    AnimationDrawable animFail = (AnimationDrawable) iconView.getDrawable();
                    animFail.setOneShot(true);
                    animFail.start();
                    break;
                case 4:
                    iconView.setImageResource(ToastStatus.getIconRes(ToastStatus.LOADING));
                    ((AnimationDrawable) iconView.getDrawable()).start();
                    break;
                case 5:
                    ((AnimationDrawable) iconView.getDrawable()).stop();
                    break;
            }
        }

        textView.setText(content);
        toast.setDuration(duration);
        // Centred on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastViewHelper.prepare(view);
        toast.setView(view);
        toast.show();
    }

}
