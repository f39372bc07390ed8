/*
 * Hook of CoreOpenWindowAction that copies optional navigation-bar settings from the page's JSON
 * into the Intent being built for the new web window.
 */
package com.syronix.appfactory.hybrid.actions;

import android.content.Intent;

import com.syronix.action.core.CoreOpenWindowAction;
import com.syronix.page.activity.BaseCacheHybridActivity;

import org.json.JSONObject;

/**
 * 打开新的webview
 *
 */
public class CoreOpenWindowExtAction extends CoreOpenWindowAction {

    @Override
    protected void processCustom(BaseCacheHybridActivity.IntentBuilder builder, JSONObject param) {
        Intent intent = builder.getIntent();
        // The leftBtnImg, customText and showCustomBtn2 groups are copied only when their trigger
        // key is present; inside them customTextColor falls back to "ff000000" and
        // customTextWeight to 0.
        if (param.has("leftBtnImg")) {
            intent.putExtra("leftBtnImg", param.optString("leftBtnImg"));
        }
        if (param.has("customText")) {
            intent.putExtra("customText", param.optString("customText"));
            intent.putExtra("customTextWeight", param.optInt("customTextWeight"));
            intent.putExtra("customTextColor", param.optString("customTextColor", "ff000000"));
        }
        // titleWeight, navBarLayout and titleColor are put on every call, so the new window always
        // receives them, with 0, 0 and "ff000000" when the page leaves them out.
        intent.putExtra("titleWeight", param.optInt("titleWeight", 0));
        if (param.has("showCustomBtn2")) {
            intent.putExtra("showCustomBtn2", param.optInt("showCustomBtn2", 0));
            intent.putExtra("customBtnBgImg2", param.optString("customBtnBgImg2"));
        }
        intent.putExtra("navBarLayout", param.optInt("navBarLayout", 0));
        intent.putExtra("titleColor", param.optString("titleColor", "ff000000"));
    }

}
