/*
 * Answers the page with the URLs held by HybridViewCache as {"status": 1, "stack": [...]}, in the
 * order getUrls returns them. status is 1 on every call, including when the list is empty.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.hybrid.constraint.HybridViewCache;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRouteStackAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        List<String> urlsList = HybridViewCache.getInstance().getUrls();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", 1);
        JSONArray jsonArray = new JSONArray();
        // Each URL is put into a new JSONArray built for this reply.
        for (String url : urlsList) {
            jsonArray.put(url);
        }
        jsonObject.put("stack", jsonArray);
        callback.call(jsonObject);
    }

}
