/*
 * Detaches a view from its parent ViewGroup; a null view, or a view without a ViewGroup parent, is
 * left as is.
 */
package com.baidu.homework.common.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
