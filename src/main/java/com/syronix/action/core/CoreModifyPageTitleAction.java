/*
 * Sets the title text in the host page's title bar to the page's "title" parameter, then replies
 * {"status":1}.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.page.activity.BaseCacheHybridActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * modifyTitleText：改页面标题栏的标题
 */
public class CoreModifyPageTitleAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        // Other activity types are left unchanged. A missing "title" sets an empty string, because
        // optString returns "" when the key is absent.
        if (activity instanceof BaseCacheHybridActivity) {
            ((BaseCacheHybridActivity) activity).getTitleBar().getTitleTextView().setText(params.optString("title"));
        }
        // Status 1 is still sent when the title was not applied.
        if (callback != null) {
            callback.call(new JSONObject().put("status", 1));
        }
    }
}
