/*
 * Routes a payment request to a channel by numeric code and relays the outcome to the caller's
 * PayCallback. startPay checks setup and arguments, stores the callback and channel code, marks a
 * payment in progress, and hands the request plus a result Handler to PayChannelDispatcher.
 * Channel replies arrive through onQqPayResponse, onWechatPayResponse or onActivityResult, which
 * clear the paying flag and pass the raw data to the dispatcher. The dispatcher reports back
 * through onPayResult, registered in the constructor, which calls the callback and then clears the
 * stored callback and channel, so one payment's state is held at a time.
 */
package com.syronix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.StringUtil;
import com.baidu.homework.core.App;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.syronix.pay.core.PayChannelDispatcher;
import com.syronix.pay.core.PayResultHandler;
import com.syronix.pay.core.PayResultListener;
import com.syronix.pay.core.PayStatus;
import com.syronix.pay.core.PaySource;
import com.syronix.pay.util.PayLogger;

import java.lang.ref.WeakReference;

/**
 * 支付统一入口及结果回调
 */

public class PayManager implements PayResultListener {

    /**
     * Lazy holder: the instance, and with it the dispatcher listener registration, is created on
     * the first getInstance call.
     */
    private static class PayManagerHolder {
        static PayManager instance = new PayManager();
    }

    /**
     * Registers itself so dispatcher results reach onPayResult; this runs once, since only the
     * holder calls the constructor.
     */
    private PayManager() {
        PayChannelDispatcher.getInstance().setPayResultListener(this);
    }

    public static PayManager getInstance() {
        return PayManagerHolder.instance;
    }

    private PayCallback callback;

    /**
     * A null argument is ignored, so a callback stored by an earlier startPay stays in place.
     */
    public void setPayCallback(PayCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * Passed to every dispatcher pay call; it holds this manager only through a weak reference.
     */
    private Handler handler = new PayResultHandler(new WeakReference<>(this));

    /**
     * Forwards to the stored callback if there is one, then always resets, so a second result for
     * the same payment finds no callback and is only logged.
     */
    @Override
    public void onPayResult(PayStatus status, int type) {
        if (callback != null) {
            PayLogger.log("支付结果 result [ " + status.getResult() + " ]  status [ " + status.getStatus() + " ]");
            callback.payStatus(status.getStatus(), type, status.getResult());
        } else {
            PayLogger.log("支付结果 result [ " + status.getResult() + " ]  status [ " + status.getStatus() + " ] ,but payResultCallBack is null");
        }
        reset();
    }

    /**
     * Clears per-payment state; -1 matches no channel code, so handleAlipayContractResult does
     * nothing until a new contract signing starts.
     */
    private void reset() {
        callback = null;
        payChannel = -1;
    }

    /**
     * Channel code of the current payment, used by onActivityResult to recognise an Alipay
     * contract result; -1 means none.
     */
    private int payChannel = -1;

    /**
     * Channel codes, as the log text shows: 1 Alipay, 2 WeChat, 3 QQ Wallet, 15 JD Pay, 1223
     * Alipay contract signing; any other code reports PAY_NOT_SUPPORT_PAT.
     */
    public void startPay(Activity activity, String payInfo, int payChannel, int paySource, PayCallback payState) {

        // Returns without calling payState, so an uninitialised SDK gives the caller no result at
        // all.
        if (!PayConfig.isInitialized()) {
            PayLogger.log("before startPay please init sdk use : ## PayCommon.init ##");
            return;
        }

        if (PayConfig.isDebugEnabled()) {
            PayLogger.log("支付sdk开启调试模式：支付信息会被打印，请确认是否是正式包！！！");
        }

        // This debug line prints payInfo in full.
        PayLogger.debug("startPay params payInfo [ " + payInfo + " ] payState [ " + payState + " ] paySource [ " + paySource + " ] payChannel [ " + payChannel + " ] ");

        // Returns before the callback is stored, so the caller only gets the toast and log; no
        // onPayResult happens.
        if (activity == null || StringUtil.isEmpty(payInfo)) {
            LoadingDialog.showToast("支付失败");
            PayLogger.log("参数错误，结束支付");
            return;
        }
        // Marks a payment in progress before dispatch; the failure branches below and the response
        // handlers set it back to false.
        PayConfig.setInitialized(true);

        // PaySource.of runs outside the try, so an exception from it reaches the caller instead of
        // onPayResult.
        final PaySource as = PaySource.of(paySource);

        // Stored before dispatch so that an immediate result from the default branch or the catch
        // reaches this callback.
        setPayCallback(payState);

        // Saved before the switch; in the default and catch branches onPayResult resets it to -1
        // right away.
        this.payChannel = payChannel;
        try {
            switch (payChannel) {
                case 3:
                    PayLogger.log("开始QQ钱包支付...");
                    checkChannelSupported(PayChannelConfig.getInstance().isQqWalletEnabled(), "qq支付");
                    PayChannelDispatcher.getInstance().payQq(activity, handler, payInfo, as);
                    break;

                case 2:
                    PayLogger.log("开始微信支付...");
                    checkChannelSupported(PayChannelConfig.getInstance().isWechatEnabled(), "微信支付");
                    PayChannelDispatcher.getInstance().payWechat(activity, handler, payInfo, as);
                    break;

                case 1:
                    PayLogger.log("开始支付宝支付...");
                    checkChannelSupported(PayChannelConfig.getInstance().isAlipayEnabled(), "支付宝支付");
                    PayChannelDispatcher.getInstance().payAlipay(activity, handler, payInfo, as);
                    break;

                case 1223:
                    PayLogger.log("开始支付宝签约...");
                    checkChannelSupported(PayChannelConfig.getInstance().isAlipayEnabled(), "支付宝签约");
                    PayChannelDispatcher.getInstance().signAlipayContract(activity, handler, payInfo, as);
                    break;

                case 15:
                    PayLogger.log("开始京东支付...");
                    checkChannelSupported(PayChannelConfig.getInstance().isJdPayEnabled(), "京东支付");
                    PayChannelDispatcher.getInstance().payJd(activity, handler, payInfo, as);
                    break;
                // Clears the paying flag first, then reports PAY_NOT_SUPPORT_PAT with the unknown
                // code, which also resets the stored callback and channel.
                default:
                    PayLogger.log("不支持的支付类型...");
                    PayConfig.setInitialized(false);
                    onPayResult(PayStatus.PAY_NOT_SUPPORT_PAT, payChannel);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PayConfig.setInitialized(false);
            PayLogger.log("支付失败 e [ " + Log.getStackTraceString(e) + " ]");
            onPayResult(PayStatus.PAY_FAIL, payChannel);
            LoadingDialog.showToast("支付失败");
        }
    }

    /**
     * The toast appears only while the app is in the foreground; the log line is written either
     * way.
     */
    private void checkChannelSupported(boolean channelEnabled, String message) {
        if (!channelEnabled) {
            PayLogger.log("当前不支持" + message);
            if (App.isAppForeground()) {
                LoadingDialog.showToast("当前不支持" + message);
            }
        }
    }

    /**
     * qq支付回调
     */
    public void onQqPayResponse(BaseResponse response) {

        // Cleared even for a null response, before the failure is reported.
        PayConfig.setInitialized(false);
        if (response == null) {
            // A null response is reported as PAY_FAIL under QQ channel code 3 without going
            // through the dispatcher.
            onPayResult(PayStatus.PAY_FAIL, 3);
            PayLogger.log("接收到qq支付结果为空, 抛出失败");
            return;
        }
        PayLogger.log("开始处理qq支付结果...");
        PayChannelDispatcher.getInstance().handleQqPayResult(response);
    }

    /**
     * 微信支付回调
     */
    public void onWechatPayResponse(BaseResp resp) {

        PayConfig.setInitialized(false);
        if (resp == null) {
            // As on the QQ path, a null response becomes PAY_FAIL under WeChat code 2.
            onPayResult(PayStatus.PAY_FAIL, 2);
            PayLogger.log("接收到微信支付结果为空, 抛出失败");
            return;
        }
        PayLogger.log("开始处理微信支付结果...");
        PayChannelDispatcher.getInstance().handleWechatPayResult(resp);
    }

    /**
     * Both handlers run for every activity result and each checks its own condition, so one call
     * can process JD data and an Alipay contract result.
     */
    public void onActivityResult(int resultCode, Intent data) {

        PayLogger.log("支付结果 resultCode [ " + resultCode + " ] data [ " + data + " ]");
        handleJdPayResult(resultCode, data);
        handleAlipayContractResult(resultCode);
    }

    private void handleJdPayResult(int resultCode, Intent data) {
        // Only result code 0x400 is treated as a JD Pay return; any other code leaves the paying
        // flag untouched here.
        if (resultCode == 0x400) {
            PayLogger.log("开始处理京东支付结果...");
            PayConfig.setInitialized(false);
            if (data == null) {
                onPayResult(PayStatus.PAY_FAIL, 15);
                PayLogger.log("接收到京东支付结果为空, 抛出失败");
                return;
            }
            // The JD result string comes from the jdpay_Result extra and is parsed by the
            // dispatcher.
            String jdPayResult = data.getStringExtra("jdpay_Result");
            if (!TextUtils.isEmpty(jdPayResult)) {
                PayChannelDispatcher.getInstance().handleJdPayResult(jdPayResult);
            } else {
                // An empty jdpay_Result is only logged: no onPayResult fires, so the callback and
                // channel stay stored.
                PayLogger.log("接收到京东支付结果, jdpay_Result为空...");
            }
        }
    }

    private void handleAlipayContractResult(int resultCode) {
        // Keyed on the stored channel code, not on resultCode, so any activity result while a
        // contract signing is pending is handed to the dispatcher.
        if (payChannel == 1223) {
            PayLogger.log("开始处理支付宝签约结果...");
            PayConfig.setInitialized(false);
            PayChannelDispatcher.getInstance().handleAlipayContractResult();
        }
    }
}
