/*
 * Builds and shows a Toast, using either a view the caller passes in or one inflated from the
 * library layouts: a plain text layout for type 0 and an icon-plus-text layout for any other type.
 * showText and other callers go through showToastOnUiThread, which rejects null text and moves to
 * the main looper before showToast creates the Toast. Failures while creating or showing the toast
 * are swallowed, so a call can end without any toast.
 */
package com.syronix.design.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.homework.common.ui.dialog.ToastViewHelper;
import com.baidu.homework.core.App;
import com.syronix.design.R;

public class ToastUtils {

    private static String TAG = "ToastUtils";

    /**
     * When inView is non-null it is shown as given and type is ignored; otherwise type picks the
     * layout and text fills it.
     */
    public static void showToast(final Context context, final int type, final View inView,
            final CharSequence text, final int duration, final int gravity, final int xOffset,
            final int yOffset
    ) {
        Toast toast;
        // Constructing the Toast can throw on some runtimes; then nothing is shown and the method
        // returns quietly.
        try {
            toast = new Toast(context.getApplicationContext());
        } catch (Exception | IncompatibleClassChangeError e) {
            return;
        }
        View view = inView;
        if (inView == null) {
            if (type == 0) {
                view = View.inflate(context.getApplicationContext(), R.layout.uxc_toast_text_layout,
                        null);
                TextView message = view.findViewById(R.id.uxc_toast_message);
                message.setText(text);
                message.setVisibility(View.VISIBLE);
            } else {
                view = View
                        .inflate(context.getApplicationContext(), R.layout.uxc_toast_icon_layout,
                                null);
                ImageView icon = view.findViewById(R.id.util_tips_icon);
                TextView msg = view.findViewById(R.id.util_tips_txt);
                // Types 1, 2 and 3 set the success, error and warning icons; any other nonzero
                // type keeps the icon layout but sets neither icon nor text.
                if (type == 1) {
                    icon.setImageResource(R.drawable.uxc_toast_right);
                    msg.setText(text);
                } else if (type == 2) {
                    icon.setImageResource(R.drawable.uxc_toast_error);
                    msg.setText(text);
                } else if (type == 3) {
                    icon.setImageResource(R.drawable.uxc_toast_warning);
                    msg.setText(text);
                }
            }
        }

        // 参数为0时沿用Toast默认值
        toast.setGravity(gravity == 0 ? toast.getGravity() : gravity,
                xOffset == 0 ? toast.getXOffset() : xOffset,
                yOffset == 0 ? toast.getYOffset() : yOffset);
        ToastViewHelper.prepare(view);
        toast.setView(view);
        toast.setDuration(duration);
        // Errors raised while adjusting the view or showing the toast are printed, not rethrown.
        try {
            if (toast.getView() != null) {
                toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showText(CharSequence text) {
        // Offsets of 1 are nonzero, so they replace the Toast default offsets instead of keeping
        // them.
        showToastOnUiThread(App.getApplication(), 0, null, text, 2000, Gravity.CENTER, 1, 1);
    }

    public static void showToastOnUiThread(final Context context, final int type, final View view,
            final CharSequence text, final int duration, final int gravity, final int xOffset,
            final int yOffset
    ) {
        if (text == null) {
            Log.e(TAG, "IllegalArgumentException :text == null");
            return;
        }
        // Toasts need a looper thread; off the main thread the call is posted to the context's
        // main looper and runs later, which is why the parameters are final for the Runnable.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, type, view, text, duration, gravity, xOffset, yOffset);
                }
            });
        } else {
            showToast(context, type, view, text, duration, gravity, xOffset, yOffset);
        }

    }
}
