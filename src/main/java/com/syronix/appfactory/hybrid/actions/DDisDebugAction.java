/*
 * Sets SaasLoginSdk debug mode from the page's "isDubug" flag; optBoolean reads a missing or
 * non-boolean value as false, and no reply is sent.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.saas.login.SaasLoginSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class DDisDebugAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        boolean isDebug = params.optBoolean("isDubug");
        SaasLoginSdk.setDebug(isDebug);
    }
}
