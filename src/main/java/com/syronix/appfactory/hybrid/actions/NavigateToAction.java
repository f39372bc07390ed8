/*
 * Opens an in-app screen by handing the page's "url" to Router and calling openForResult on the
 * current activity with request code -1; no reply is sent.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.router.Router;

import org.json.JSONException;
import org.json.JSONObject;

//跳转APP内界面
public class NavigateToAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        // 目标界面的地址
        String url = params.optString("url");
        Router.getInstance().setUri(url).openForResult(activity, -1);
    }
}
