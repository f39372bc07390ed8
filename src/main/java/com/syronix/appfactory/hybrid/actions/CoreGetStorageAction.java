/*
 * Reads a value saved under saveKey from H5Storage and answers the page with it as {"data":
 * value}. saveType "1" reads through getMemoryValue and "2" through getValue; any other type, or a
 * value that comes back null or empty, yields "". No reply is sent when callback or params is
 * null, when the key is empty, or when an exception is caught and printed.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.H5Storage;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreGetStorageAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        if (callback != null && params != null) {
            try {
                String key = params.optString("saveKey");
                // An empty or absent saveKey ends the call with no reply, so the page's callback
                // never fires.
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                String value = "";

                String saveType = params.optString("saveType");
                if (TextUtils.equals(saveType, "1")) {
                    value = H5Storage.getMemoryValue(key);
                } else if (TextUtils.equals(saveType, "2")) {
                    value = H5Storage.getValue(key);
                }

                if (TextUtils.isEmpty(value)) {
                    value = "";
                }

                JSONObject retObj = new JSONObject();
                retObj.put("data", value);
                callback.call(retObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
