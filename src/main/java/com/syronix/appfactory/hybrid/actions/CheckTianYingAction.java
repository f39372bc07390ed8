/*
 * Reports whether the "com.syronix.airteacher" app is installed at the version the page asks for
 * or later. The answer is state 0 (missing), 1 (too old) or 2 (ready).
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.helper.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTianYingAction extends WebAction {

    private LoadingDialog dialog = new LoadingDialog();

    @Override
    public void onAction(Activity activity, JSONObject param, HybridWebView.ReturnCallback callback) throws JSONException {
        // A missing or non-integer "tyVersion" makes getInt throw, so the action ends without a
        // reply.
        int needVersion = param.getInt("tyVersion");
        JSONObject result = new JSONObject();
        if (!PackageUtil.isPackageInstalled(activity, "com.syronix.airteacher")) {
            result.put("state", 0);
            result.put("info", "天鹰未安装");
            callback.call(result);
            return;
        }
        int currentVersion = PackageUtil.getVersionCode(activity, "com.syronix.airteacher");
        // Equal versions pass. For example, tyVersion 120 with installed code 115 gives state 1,
        // and with 120 gives state 2.
        if (needVersion > currentVersion) {
            result.put("state", 1);
            result.put("info", "天鹰版本过低，请升级天鹰");
            callback.call(result);
            return;
        }
        result.put("state", 2);
        result.put("info", "已安装天鹰，可以进行外呼");
        callback.call(result);
    }


}
