/*
 * Shared instance that turns a server-provided payInfo string into each channel's SDK call and
 * maps each SDK's result code to a PayStatus. Failures found while starting a payment, and the
 * Alipay result, are posted to the caller's Handler with the channel number as message type.
 * Results that come back through activities (WeChat, QQ, JD, contract signing) go to the listener
 * set with setPayResultListener; if none is set, they are dropped.
 */
package com.syronix.pay.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.syronix.pay.util.PayLogger;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 按渠道把 payInfo 组装成各支付 SDK 的请求并发起；SDK 的结果转成 PayStatus 交回 PayManager。
 * 渠道：1 支付宝，2 微信，3 QQ钱包，15 京东，1223 支付宝签约。
 */
public class PayChannelDispatcher {

    private static class DispatcherHolder {
        /**
         * Created when getInstance first loads the holder class.
         */
        static PayChannelDispatcher instance = new PayChannelDispatcher();
    }

    public static PayChannelDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    /**
     * One listener for all channels; a later setPayResultListener call replaces the earlier one,
     * and null turns delivery off.
     */
    private PayResultListener payResultListener;

    public void setPayResultListener(PayResultListener listener) {
        this.payResultListener = listener;
    }

    private void post(Handler handler, PayStatus status, int type) {
        // The message carries the status as obj and the channel as what, the layout that
        // PayResultHandler reads.
        handler.obtainMessage(type, status).sendToTarget();
    }

    private void deliver(PayStatus status, int type) {
        if (payResultListener != null) {
            payResultListener.onPayResult(status, type);
        }
    }

    /** payInfo 为服务端签好的订单串，支付宝 SDK 同步返回结果，需在子线程调用 */
    public void payAlipay(final Activity activity, final Handler handler, final String payInfo, PaySource source) {
        PayLogger.debug("alipay source [ " + source + " ]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the Alipay flow ends; resultStatus then picks the status: "9000"
                // gives PAY_SUCCESS, "6001" gives PAY_CANCEL, and anything else, including null,
                // gives PAY_FAIL.
                Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                String resultStatus = result.get("resultStatus");
                PayLogger.log("支付宝支付结果 resultStatus [ " + resultStatus + " ]");
                post(handler, "9000".equals(resultStatus) ? PayStatus.PAY_SUCCESS
                        : "6001".equals(resultStatus) ? PayStatus.PAY_CANCEL : PayStatus.PAY_FAIL, 1);
            }
        }).start();
    }

    /** payInfo 为签约链接，支付宝返回后由 onActivityResult 进入 handleAlipayContractResult */
    public void signAlipayContract(Activity activity, Handler handler, String payInfo, PaySource source) {
        PayLogger.debug("alipay contract source [ " + source + " ]");
        // Request code 1223 equals the channel number, so the caller's onActivityResult sees 1223
        // on return.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(payInfo)), 1223);
    }

    public void handleAlipayContractResult() {
        // Delivered without reading any result data.
        deliver(PayStatus.PAY_SIGN_UNCONFIRMED, 1223);
    }

    /** payInfo 为微信 APP 支付参数 json，结果由 WXPayEntryActivity 进入 handleWechatPayResult */
    public void payWechat(Activity activity, Handler handler, String payInfo, PaySource source) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        PayReq req = new PayReq();
        // appid is required, and getString throws JSONException to the caller when it is missing;
        // the other fields fall back to empty strings.
        req.appId = json.getString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.packageValue = json.optString("package");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        // extData carries the source number as text, for example "7" for PaySource.of(7).
        req.extData = String.valueOf(source);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, false);
        // When WeChat is absent or too old for payment, the Handler gets PAY_NOT_SUPPORT_PAT on
        // channel 2 and no request is sent.
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            PayLogger.log("未安装微信或版本不支持支付");
            post(handler, PayStatus.PAY_NOT_SUPPORT_PAT, 2);
            return;
        }
        api.registerApp(req.appId);
        // Only a rejected send is reported here; the outcome of a sent request arrives later
        // through handleWechatPayResult.
        if (!api.sendReq(req)) {
            post(handler, PayStatus.PAY_FAIL, 2);
        }
    }

    public void handleWechatPayResult(BaseResp resp) {
        PayLogger.log("微信支付结果 errCode [ " + resp.errCode + " ] errStr [ " + resp.errStr + " ]");
        // ERR_OK maps to PAY_SUCCESS, ERR_USER_CANCEL to PAY_CANCEL, and every other code to
        // PAY_FAIL.
        deliver(resp.errCode == BaseResp.ErrCode.ERR_OK ? PayStatus.PAY_SUCCESS
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayStatus.PAY_CANCEL : PayStatus.PAY_FAIL, 2);
    }

    /** payInfo 为 QQ 钱包支付参数 json，结果经回调 scheme 由 QqPayCallbackActivity 进入 handleQqPayResult */
    public void payQq(Activity activity, Handler handler, String payInfo, PaySource source) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        PayApi api = new PayApi();
        api.appId = json.getString("appId");
        // The current time in milliseconds serves as the request serial number.
        api.serialNumber = String.valueOf(System.currentTimeMillis());
        // The callback scheme is "qwallet" followed by the app id, so appId "123" gives
        // "qwallet123".
        api.callbackScheme = "qwallet" + api.appId;
        api.tokenId = json.getString("tokenId");
        api.pubAcc = json.optString("pubAcc");
        api.nonce = json.optString("nonce");
        api.timeStamp = json.optLong("timeStamp");
        api.bargainorId = json.optString("bargainorId");
        api.sig = json.optString("sig");
        api.sigType = json.optString("sigType");
        // A false return from execApi is posted as PAY_FAIL on channel 3; otherwise the result
        // comes later through handleQqPayResult.
        if (!OpenApi.getInstance(activity, api.appId).execApi(api)) {
            post(handler, PayStatus.PAY_FAIL, 3);
        }
    }

    public void handleQqPayResult(BaseResponse response) {
        PayLogger.log("qq支付结果 retCode [ " + response.retCode + " ] retMsg [ " + response.retMsg + " ]");
        // isSuccess is checked first; otherwise retCode -1 maps to PAY_CANCEL and any other code
        // to PAY_FAIL.
        deliver(response.isSuccess() ? PayStatus.PAY_SUCCESS
                : response.retCode == -1 ? PayStatus.PAY_CANCEL : PayStatus.PAY_FAIL, 3);
    }

    /** payInfo 为京东支付参数 json，结果由 onActivityResult 进入 handleJdPayResult */
    public void payJd(Activity activity, Handler handler, String payInfo, PaySource source) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        // orderId is required; the other fields default to empty strings, and the source goes last
        // as text.
        new JDPayAuthor().author(activity, json.getString("orderId"), json.optString("merchant"),
                json.optString("appId"), json.optString("signData"), String.valueOf(source));
    }

    public void handleJdPayResult(String jdPayResult) {
        String payStatus = null;
        try {
            // Unparsable input leaves payStatus null, which falls through to PAY_FAIL.
            payStatus = new JSONObject(jdPayResult).optString("payStatus");
        } catch (JSONException e) {
            PayLogger.log("京东支付结果解析失败 [ " + jdPayResult + " ]");
        }
        deliver("JDP_PAY_SUCCESS".equals(payStatus) ? PayStatus.PAY_SUCCESS
                : "JDP_PAY_CANCEL".equals(payStatus) ? PayStatus.PAY_CANCEL : PayStatus.PAY_FAIL, 15);
    }
}
