/*
 * Activity that WeChat opens with a pay result. The Intent is handed to the WeChat API, which
 * calls onResp, and pay responses are forwarded to PayManager before the activity closes.
 */
package com.syronix.yayaenglish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syronix.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调：微信打开 <包名>.wxapi.WXPayEntryActivity，结果交给 PayManager
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without an app id; it is used only to parse incoming Intents.
        wxApi = WXAPIFactory.createWXAPI(this, null, false);
        if (!wxApi.handleIntent(getIntent(), this)) {
            // An unrecognized Intent closes the activity at once; otherwise it stays open until
            // onResp finishes it.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored Intent keeps getIntent in step with the one being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, but any response closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayManager.getInstance().onWechatPayResponse(resp);
        }
        finish();
    }
}
