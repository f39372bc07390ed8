/*
 * Receives the QQ wallet callback and lets OpenApi parse the Intent. The response goes to
 * PayManager and the activity closes at once; if the Intent can't be handled, a null response is
 * passed instead.
 */
package com.syronix.pay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.OpenApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * QQ钱包支付回调：QQ 通过 PayApi.callbackScheme 打开本页，结果交给 PayManager
 */
public class QqPayCallbackActivity extends Activity implements OpenApi.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!OpenApi.getInstance(this, null).handleIntent(getIntent(), this)) {
            PayManager.getInstance().onQqPayResponse(null);
        }
        // Finishes right after handling, whether or not the Intent was recognized.
        finish();
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        PayManager.getInstance().onQqPayResponse(response);
    }
}
