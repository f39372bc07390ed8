package com.syronix.appfactory.common.helper;

import android.widget.Toast;

import com.baidu.homework.core.App;
import com.syronix.appfactory.widget.ToastHelper;

//
// ToastUtil - Toast 工具类
//
public class ToastUtil {
    /**
     * showToast - 显示 Toast 提示
     *
     * @param message 要显示的消息内容
     */
    public static void showToast(String message) {
        // Uses the application context, so callers need no Activity.
        ToastHelper.showToast(App.getApplication(), message, Toast.LENGTH_SHORT, 1);
    }
}
