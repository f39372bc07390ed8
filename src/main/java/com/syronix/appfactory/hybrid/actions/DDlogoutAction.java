/*
 * Clears the SaasLoginSdk login data, tells the page whether that worked as {"isLogout": bool},
 * and clears the token held in PassportSession only when it did.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.saas.login.SaasLoginSdk;
import com.syronix.appfactory.activity.user.passport.PassportSession;

import org.json.JSONException;
import org.json.JSONObject;

public class DDlogoutAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        boolean isLogout = SaasLoginSdk.clearLoginInfo();

        JSONObject json = new JSONObject();
        json.put("isLogout",isLogout);
        callback.call(json);
        // The reply is sent first in both cases; the session is touched only after a successful
        // clear.
        if(isLogout){
            PassportSession.getInstance().clearPassportIpsCas();
        }
    }
}
