/*
 * Launches a mini program through IWXAPI, created from the page's appId, with userName, an
 * optional page path and a type. Nothing is sent back to the page.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWxMicroprogramAction extends WebAction {
    private static final String TAG = "OpenWxMicroprogramAction";

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {

        if (activity == null || params == null) {
            return;
        }

        // getString throws JSONException when appId or userName is absent, and that exception
        // leaves onAction before any request is sent.
        String appId = params.getString("appId");

        String userName = params.getString("userName");
        String page = params.optString("page");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        if (!TextUtils.isEmpty(page)) {
            // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.path = page;
        }
        // type defaults to 0 when the page omits it.
        req.miniprogramType = params.optInt("type", 0);
        api.sendReq(req);
    }

}
