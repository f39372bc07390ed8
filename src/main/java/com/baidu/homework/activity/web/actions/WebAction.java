package com.baidu.homework.activity.web.actions;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面通过 JS bridge 调用的一个原生动作
 */
public abstract class WebAction {
    private static int nextRequestCode = 2000;

    /**
     * 为 true 时，web view 把页面所在 Activity 的下一个 onActivityResult 转给这个实例，一次
     */
    public boolean isNeedOnActiviyResult = false;

    public static synchronized int generateRequestCode() {
        return nextRequestCode++;
    }

    public abstract void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException;

    public void onActivityResult(Activity activity, HybridWebView webView, int requestCode, int resultCode, Intent data) {
    }
}
