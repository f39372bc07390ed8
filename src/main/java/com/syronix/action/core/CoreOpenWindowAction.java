/*
 * Opens a new hybrid page for a page request. The activity class is the caller's own class, or the
 * landscape class from WebConfig when land=1. The url and title bar options go onto the
 * IntentBuilder's intent, and processCustom lets subclasses add to the builder before it is built
 * and started. The page gets {"status":1} once the activity is started, or {"status":0} when it
 * cannot be opened.
 */
package com.syronix.action.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.web.HybridManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * core_openWindow：用页面给的 url 和标题栏参数打开新的页面（land=1 时打开横屏页面）
 */
public class CoreOpenWindowAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        String url = params.optString("url");
        // A null activity or an empty or missing url opens nothing and replies status 0.
        if (activity == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.call(new JSONObject().put("status", 0));
            }
            return;
        }
        // By default the new page uses the same activity class as the caller.
        Class<?> target = activity.getClass();
        String landscape = HybridManager.getInstance().getWebConfig().getLandscapeWebActivityClassName();
        // For example {"land":1} with a configured class name switches to the landscape activity.
        // If that class cannot be loaded, the stack trace is printed and the caller's class is
        // kept.
        if (params.optInt("land", 0) == 1 && !TextUtils.isEmpty(landscape)) {
            try {
                target = Class.forName(landscape);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        BaseCacheHybridActivity.IntentBuilder builder = new BaseCacheHybridActivity.IntentBuilder(activity, target);
        Intent intent = builder.getIntent();
        intent.putExtra("url", url);
        // The value is true only when showShareBtn is exactly 1.
        intent.putExtra("showShareBtn", params.optInt("showShareBtn", 0) == 1);
        // The custom button extras are only added when the key is present. In that case a missing
        // customBtnBgImg is passed as "".
        if (params.has("showCustomBtn")) {
            intent.putExtra("showCustomBtn", params.optInt("showCustomBtn", 0));
            intent.putExtra("customBtnBgImg", params.optString("customBtnBgImg"));
        }
        if (params.has("navBarBgColor")) {
            intent.putExtra("navBarBgColor", params.optString("navBarBgColor"));
        }
        processCustom(builder, params);
        activity.startActivity(builder.build());
        if (callback != null) {
            callback.call(new JSONObject().put("status", 1));
        }
    }

    /**
     * Hook for subclasses that does nothing by default. It runs after the standard extras are set
     * and before build().
     */
    protected void processCustom(BaseCacheHybridActivity.IntentBuilder builder, JSONObject param) {
    }
}
