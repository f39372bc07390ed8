/*
 * Writes saveData under saveKey into H5Storage and pairs with CoreGetStorageAction: saveType "1"
 * goes to putMemoryValue and "2" to putValue.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.H5Storage;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreStorageAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        if (params != null) {
            String saveType = params.optString("saveType");
            String saveKey = params.optString("saveKey");
            // optString turns missing fields into "", and any other saveType stores nothing; the
            // page gets no reply either way.
            String saveData = params.optString("saveData");
            if (TextUtils.equals(saveType, "1")) {
                H5Storage.putMemoryValue(saveKey, saveData);
            } else if (TextUtils.equals(saveType, "2")) {
                H5Storage.putValue(saveKey, saveData);
            }
        }
    }

}
