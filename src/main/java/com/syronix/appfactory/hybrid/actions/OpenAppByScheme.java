/*
 * Opens an external app for the URL the page sends by firing an ACTION_VIEW intent, and answers
 * {"errcode": 0} when it was started or 1 when nothing can handle it.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

//打开外部App
public class OpenAppByScheme extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {

        String url = params.optString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed activity matches, which avoids the
        // ActivityNotFoundException startActivity would throw.
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        JSONObject result = new JSONObject();
        if (componentName == null) {
            result.put("errcode", 1);
        } else {
            activity.startActivity(intent);
            result.put("errcode", 0);
        }
        callback.call(result);
    }
}
