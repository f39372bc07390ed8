/*
 * Answers the page with {"isLogin": true or false} taken from SaasLoginSdk.isLoggedIn() at the
 * moment of the call; params are not read.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.saas.login.SaasLoginSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class DDisLoginAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        boolean isLoggedIn = SaasLoginSdk.isLoggedIn();

        JSONObject json = new JSONObject();

        json.put("isLogin", isLoggedIn);

        callback.call(json);
    }
}
