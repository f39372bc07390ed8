/*
 * Ends a page's pull-to-refresh, depending on the hosting activity. A ZybWebActivity has its
 * refresh cancelled. A DynamicIndexActivity has its current tab refreshed instead. Other
 * activities are ignored, and the callback is never called.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class pullRefreshFinish extends WebAction {
    @Override
    public void onAction(final Activity activity, final JSONObject params, final HybridWebView.ReturnCallback callback)
            throws JSONException {
        // instanceof is already false for null, so the null checks do not change which branch
        // runs.
        if(activity != null && activity instanceof ZybWebActivity) {
            ZybWebActivity webActivity = (ZybWebActivity)activity;
            webActivity.cancelRefresh();
        }else if(activity != null && activity instanceof DynamicIndexActivity){
            DynamicIndexActivity dynamicIndexActivity=(DynamicIndexActivity) activity;
            dynamicIndexActivity.refreshCurrentTab();
        }
    }
}
