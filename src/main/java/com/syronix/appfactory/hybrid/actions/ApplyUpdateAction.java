/*
 * Closes the calling activity and then ends the whole process with System.exit(0). With a null
 * activity it does nothing, and it never answers the web callback.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyUpdateAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject param, HybridWebView.ReturnCallback callback) throws JSONException {
        if (activity != null) {
            activity.finish();
            System.exit(0);
        }
    }
}
