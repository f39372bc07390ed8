/*
 * Checks a call request from the page and starts the "com.syronix.airteacher" app for a result
 * through an explicit intent. A failure found before the launch answers the callback at once with
 * a state code from 10000 to 10003. The callback and a ServiceRequest built from the same fields
 * are kept in fields. This lets onActivityResult answer with the returned result code and, on
 * 10110, pass the request to ZybWebActivity.requestTool and answer a second time.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.NetUtils;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.common.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CallAction extends WebAction {

    Logger logger = new Logger("callAction", true);
    /**
     * Built in onAction and read in onActivityResult; it stays null until a request passes every
     * check.
     */
    private ZybWebActivity.ServiceRequest callParams;
    /**
     * Callback of the latest launched request; onActivityResult returns early while it is null.
     */
    private HybridWebView.ReturnCallback callback = null;
    private LoadingDialog dialog =new LoadingDialog();

    @Override
    public void onAction(Activity activity, JSONObject param, HybridWebView.ReturnCallback callback) throws JSONException {
        logger.info("", "", param);
        JSONObject result = new JSONObject();
        // The network is checked before the parameters, so when offline the page gets state 10000
        // even if param is null.
        if (!NetUtils.isNetworkConnected()) {
            LoadingDialog.showToast(activity, "当前无网络", false);
            result.put("state", 10000);
            result.put("info", "当前无网络");
            callback.call(result);
            return;
        }
        if (param == null) {
            result.put("state", 10001);
            result.put("info", "未设置任何参数");
            callback.call(result);
            return;
        }
        String errorMessage = "";
        // Each empty field appends its quoted name plus "、". For example, missing toPhone and
        // callId gives one message naming both, in this order, and the request is rejected with
        // state 10002.
        if (TextUtils.isEmpty(param.optString("toPhone"))) {
            errorMessage += "\"toPhone\"参数为空、";
        }
        if (TextUtils.isEmpty(param.optString("traceId"))) {
            errorMessage += "\"traceId\"参数为空、";
        }
        if (TextUtils.isEmpty(param.optString("fromPhone"))) {
            errorMessage += "\"fromPhone\"参数为空、";
        }
        if (TextUtils.isEmpty(param.optString("callId"))) {
            errorMessage += "\"callId\"参数为空、";
        }
        if (TextUtils.isEmpty(param.optString("staffId"))) {
            errorMessage += "\"staffId\"参数为空、";
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            result.put("state", 10002);
            result.put("info", errorMessage);
            callback.call(result);
            return;
        }
        String phone = param.optString("toPhone");
        String traceId = param.optString("traceId");
        // optLong gives 0 for a value that is present but not a number. A non-numeric callId or
        // staffId therefore passes the emptiness check and is sent as 0.
        Long callId = param.optLong("callId");
        String fromPhone = param.optString("fromPhone");
        Long staffId = param.optLong("staffId");

        // 拼装天鹰外呼的intent
        Uri uri = Uri.parse("jl://com.syronix.airteacher");
        Intent intent = new Intent("com.syronix.airteacher.JLDialog", uri);
        intent.putExtra("uid", staffId);// 用户id（数字）
        intent.putExtra("callId", callId);// 号码id（数字）
        intent.putExtra("traceId", traceId);// 线索id
        intent.putExtra("toPhone", phone);// 被叫，接受电话号码
        intent.putExtra("fromPhone", fromPhone);// 主叫，电话显号
        // The extra carries the ISP code as a string, while callParams below gets it parsed to an
        // int.
        intent.putExtra("ispCode", NetUtils.getIspCode());
        intent.setPackage("com.syronix.airteacher");
        callParams = new ZybWebActivity.ServiceRequest();
        callParams.fromPhone = fromPhone;
        callParams.toPhone = phone;
        callParams.traceId = traceId;
        callParams.callId = callId;

        // ispCode stays 0 when the ISP code is missing or not an integer.
        int ispCode = 0;
        try {
            ispCode = Integer.parseInt(NetUtils.getIspCode());
        } catch (Exception e) {
        }
        callParams.ispCode = ispCode;
        // Inherited flag, raised before the launch; the stored callback lets onActivityResult
        // reply to the same page.
        isNeedOnActiviyResult = true;
        this.callback = callback;
        try {
            // The launch uses request code 1000. If starting the activity throws, for example when
            // no matching app is installed, the page gets state 10003.
            activity.startActivityForResult(intent, 1000);
        } catch (Throwable e) {
            e.printStackTrace();
            result.put("state", 10003);
            result.put("info", "调起天鹰App异常");
            callback.call(result);
        }

    }

    @Override
    public void onActivityResult(final Activity activity, HybridWebView webView, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, webView, requestCode, resultCode, data);
        if (data != null) {
            logger.info("call_back", "天鹰外呼回调 result code: " + resultCode, data.getStringExtra("resultMsg"));
        } else {
            logger.warn("call_back", "天鹰外呼回调 result code: " + resultCode);
        }
        if (callback == null) {
            return;
        }
        // One result object is reused. The first reply carries resultCode and resultMsg; on 10110
        // the same object gets state and info overwritten for the second reply.
        final JSONObject result = new JSONObject();
        try {
            result.put("state", resultCode);
            if (data != null) {
                result.put("info", data.getStringExtra("resultMsg"));
            }
            callback.call(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: the called app returns 10110, so the page first gets state 10110. If
        // requestTool then answers 10201, the page gets state 10201 with "callID重复". Service codes
        // other than -1, 10201, 10113 and 10114 send no second reply.
        if (resultCode == 10110) {
            // Only a ZybWebActivity host with a built request can run the follow-up; otherwise the
            // single reply stands.
            if (callParams != null && activity instanceof ZybWebActivity) {
                ((ZybWebActivity) activity).requestTool(callParams, new ZybWebActivity.ResultCallback() {
                    @Override
                    public void onResult(int serviceResultCode) {
                        try {
                            // A -1 from the service is reported as state 10105; the other handled
                            // codes keep their own value.
                            if (serviceResultCode == -1) {
                                result.put("state", 10105);
                                result.put("info", "未知异常");
                                callback.call(result);
                            } else if (serviceResultCode == 10201) {
                                result.put("state", serviceResultCode);
                                result.put("info", "callID重复");
                                callback.call(result);
                            } else if (serviceResultCode == 10113) {
                                result.put("state", serviceResultCode);
                                result.put("info", "账号不一样");
                                callback.call(result);
                            } else if (serviceResultCode == 10114) {
                                result.put("state", serviceResultCode);
                                result.put("info", "未登录天鹰");
                                callback.call(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

}
