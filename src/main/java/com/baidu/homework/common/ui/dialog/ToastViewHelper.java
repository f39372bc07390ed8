package com.baidu.homework.common.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

/**
 * Readies a view to be a Toast's view: a view still held by an earlier toast is taken out of it.
 */
public class ToastViewHelper {
    public static void prepare(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
