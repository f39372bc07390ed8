// Stand-in for the QQ wallet open SDK (com.tencent.mobileqq.openpay), which no registry serves.
// No QQ wallet here: execApi answers at once through the request's callback scheme, as the QQ app
// does, with retCode -1 (user cancel, unpaid) unless a test approved the request's tokenId.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OpenApi {

    public interface Listener {
        void onOpenResponse(BaseResponse response);
    }

    private static final Set<String> paidTokens = Collections.synchronizedSet(new HashSet<String>());

    /** Only a test calls this: the next payment of exactly this tokenId answers paid. */
    public static void setPaid(String tokenId) {
        paidTokens.add(tokenId);
    }

    private final Context context;

    private OpenApi(Context context) {
        this.context = context;
    }

    public static OpenApi getInstance(Context context, String appId) {
        return new OpenApi(context.getApplicationContext());
    }

    public boolean execApi(PayApi api) {
        if (!api.checkParams()) {
            return false;
        }
        boolean paid = paidTokens.remove(api.tokenId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("retCode", paid ? 0 : -1)
                .putExtra("retMsg", paid ? "" : "用户取消");
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, Listener listener) {
        if (intent == null || !intent.hasExtra("retCode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.retCode = intent.getIntExtra("retCode", response.retCode);
        response.retMsg = intent.getStringExtra("retMsg");
        listener.onOpenResponse(response);
        return true;
    }
}
