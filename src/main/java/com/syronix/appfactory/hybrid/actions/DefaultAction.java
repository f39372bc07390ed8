/*
 * Answers every call with {"callResult": false} when a callback is given and does nothing
 * otherwise; params and activity are ignored.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        if (callback != null) {
            callback.call(new JSONObject().put("callResult", false));
        }
    }

}
