package com.syronix.appfactory.common.helper;

import android.app.Activity;
import android.view.View;

import com.baidu.homework.common.utils.KeyboardUtils;

//
// ViewDelayHelper - 延迟操作帮助类
//
public class ViewDelayHelper{

    /**
     * hideKeyboardDelayed - 延迟隐藏软键盘
     *
     * @param view    View 实例
     * @param activity Activity 实例
     */
    public static void hideKeyboardDelayed(View view, Activity activity){
        // A null view or activity makes this a no-op.
        if(view == null || activity == null){
            return;
        }
        // Posting to the view's queue runs the hide after the current message finishes, not inside
        // it.
        view.postDelayed(() -> hideKeyboard(view, activity), 1);
    }

    /**
     * hideKeyboard - 立即隐藏软键盘
     *
     * @param view    View 实例
     * @param activity Activity 实例
     */
    private static void hideKeyboard(View view, Activity activity){
        if(view != null && activity != null){
            KeyboardUtils.hideSoftInput(activity);
        }
    }
}
