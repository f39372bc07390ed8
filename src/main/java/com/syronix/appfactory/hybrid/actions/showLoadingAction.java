/*
 * Shows or hides a loading indicator for a web page on its hosting screen. The activity type picks
 * the target: the ZybWebActivity itself, or the current web fragment of a DynamicIndexActivity.
 * The callback is never called.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 显示loading
 */
public class showLoadingAction extends WebAction {
    @Override
    public void onAction(final Activity activity, final JSONObject params, final HybridWebView.ReturnCallback callback)
            throws JSONException {
        // Type 1 shows and 2 hides. A missing type counts as 1, and any other value does nothing.
        int type = params.optInt("type", 1);
        if(activity instanceof ZybWebActivity){
            if(type == 1){
                ((ZybWebActivity)activity).showLoading();
            }else if(type == 2){
                ((ZybWebActivity)activity).hideLoading();
            }
        }else if(activity instanceof DynamicIndexActivity){
            DynamicIndexActivity indexActivity = (DynamicIndexActivity)activity;
            // If the index activity has no current web fragment, the request is ignored.
            if(indexActivity.getCurrentWebFragment() != null){
                if(type == 1){
                    indexActivity.getCurrentWebFragment().showLoading();
                }else if(type == 2){
                    indexActivity.getCurrentWebFragment().hideLoading();
                }
            }
        }
    }
}
