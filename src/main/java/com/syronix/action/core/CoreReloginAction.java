/*
 * Passes the page's relogin request and its reply callback to the host's
 * WebConfig.showReloginDialog, and holds the callback in a field.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.web.HybridManager;

import org.json.JSONObject;

/**
 * core_relogin：账号在别处登录时，宿主的重新登录对话框（WebConfig.showReloginDialog），结果 {"res"} 回复页面
 */
public class CoreReloginAction extends WebAction {
    /**
     * 宿主只弱引用回调，由这个登记在 web view 上的动作留住它
     */
    private HybridWebView.ReturnCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
        // Each call overwrites the field, so only the latest callback is held.
        this.callback = callback;
        HybridManager.getInstance().getWebConfig().showReloginDialog(activity, callback);
    }
}
