/*
 * Shows a native toast from a web page's "content", "duration" and "type" parameters. Nothing is
 * reported back to the page.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.widget.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowToastAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        String content = params.optString("content", "");
        // optInt gives 0 for a missing or non-numeric value, so both duration and type default to
        // 0 when ToastHelper receives them.
        int duration = params.optInt("duration");
        int icon = params.optInt("type");
        ToastHelper.showToast(activity, content, duration, icon);
    }
}
