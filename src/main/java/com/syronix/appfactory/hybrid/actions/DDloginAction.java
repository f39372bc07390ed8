/*
 * Builds a SaasLoginSdk login with a callback attached. On success it returns the pass token to
 * the page as {"zybipscas": token} and records it in PassportSession. A cancelled login sends
 * nothing back, so the page's callback fires only on success.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.saas.login.SaasLoginSdk;
import com.syronix.appfactory.activity.user.passport.PassportSession;

import org.json.JSONException;
import org.json.JSONObject;

public class DDloginAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        SaasLoginSdk.newBuilder(activity).setCallback(new SaasLoginSdk.LoginCallback() {
            @Override
            public void onSuccess(String passportIpsCas) {
                JSONObject json = new JSONObject();

                try {
                    json.put("zybipscas", passportIpsCas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reply goes out before PassportSession stores the token; a JSONException
                // while filling the object still leads to a reply, just without the key.
                callback.call(json);

                PassportSession.getInstance().setPassportIpsCas(passportIpsCas);
            }

            @Override
            public void onCancel() {

            }
        }).build();
    }
}
