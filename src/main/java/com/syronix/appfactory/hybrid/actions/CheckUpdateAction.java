/*
 * Starts an update check through UpdateChecker.checkUpdate with both flags false. The parameters
 * are ignored, and the page's callback is never called.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.helper.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject param, HybridWebView.ReturnCallback callback) throws JSONException {
        UpdateChecker.checkUpdate(activity, false, false);
    }
}
