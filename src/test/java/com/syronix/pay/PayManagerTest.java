/*
 * Drives PayManager through each payment channel under Robolectric and checks the status and
 * channel that the callback reports. Every callback appends "status/channel" to results, and
 * assertLast idles the main looper before it compares the newest entry. The SDK classes used here
 * (PayTask, OpenApi, AuthorActivity) answer unpaid unless a test first calls setPaid for that
 * order, so most tests pay once unpaid and once approved. WeChat, QQ and JD answers come back
 * through activities that the test starts from the intents the payment code sends.
 */
package com.syronix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.AuthorActivity;
import com.syronix.appfactory.activity.init.StartTest;
import com.syronix.pay.core.PayStatus;
import com.syronix.yayaenglish.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.api.OpenApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * One entry per callback, in arrival order; assertLast reads only the last one.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayCommon.init();
    }

    /**
     * Every payment passes 1 as the fourth argument and records through the same lambda.
     */
    private void pay(String payInfo, int channel) {
        PayManager.getInstance().startPay(activity, payInfo, channel, 1,
                (status, type, msg) -> results.add(status + "/" + type));
    }

    private void assertLast(PayStatus status, int channel) {
        // Callbacks posted to the main looper run only once it is idled; with nothing recorded,
        // get(-1) throws.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(status.getStatus() + "/" + channel, results.get(results.size() - 1));
    }

    @Test
    public void alipayPaysOnlyAnOrderTheServiceApproved() throws Exception {
        // payV2 answers 9000 only for an order passed to setPaid, so order=1 gets 6001 and is
        // reported as a cancel.
        PayTask.setPaid("order=2");
        pay("order=1", 1);
        // The result arrives asynchronously, so this polls up to 200 times at 10 ms, which is
        // about 2 s, idling the looper until the first entry appears.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertLast(PayStatus.PAY_CANCEL, 1);
        pay("order=2", 1);
        // This waits for a second entry, because the first one is already there.
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertLast(PayStatus.PAY_SUCCESS, 1);
    }

    @Test
    public void wechatWithoutTheAppIsNotSupported() {
        // No WeChat app is present here, so channel 2 reports not supported.
        pay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pre1\",\"package\":\"Sign=WXPay\"}", 2);
        assertLast(PayStatus.PAY_NOT_SUPPORT_PAT, 2);
    }

    /** WeChat's answer to a payment, sent to <package>.wxapi.WXPayEntryActivity as WeChat sends it. */
    private void wechatAnswers(int errCode) {
        // The prepayId matches the one in the order from the test above, and errCode decides the
        // reported status.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "pre1";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(activity, args);
        // Robolectric records started activities without launching them, so the test takes the
        // recorded intent and launches it itself through startResolved.
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the WeChat app marks what it sends with its token
        delivered.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(StartTest.startResolved(delivered) instanceof WXPayEntryActivity);
    }

    @Test
    public void wechatPayResultReachesTheCaller() {
        // No startPay runs here, so the callback is registered directly before each answer.
        PayManager.getInstance().setPayCallback((status, type, msg) -> results.add(status + "/" + type));
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertLast(PayStatus.PAY_SUCCESS, 2);
        PayManager.getInstance().setPayCallback((status, type, msg) -> results.add(status + "/" + type));
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertLast(PayStatus.PAY_CANCEL, 2);
    }

    private void qqPays(String tokenId) {
        pay("{\"appId\":\"1001\",\"tokenId\":\"" + tokenId + "\",\"bargainorId\":\"b\",\"sig\":\"s\"}", 3);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The callback scheme is "qwallet" followed by the appId from the pay info, here 1001.
        assertEquals("qwallet1001", callback.getData().getScheme());
        // Creating QqPayCallbackActivity delivers the answer; OpenApi approves only t2, so t1
        // cancels.
        Robolectric.buildActivity(QqPayCallbackActivity.class, callback).create();
    }

    @Test
    public void qqWalletAnswersThroughItsCallbackScheme() {
        qqPays("t1");
        assertLast(PayStatus.PAY_CANCEL, 3);
        OpenApi.setPaid("t2");
        qqPays("t2");
        assertLast(PayStatus.PAY_SUCCESS, 3);
    }

    private void jdPays(String orderId) {
        pay("{\"orderId\":\"" + orderId + "\",\"merchant\":\"m\",\"appId\":\"jd\",\"signData\":\"s\"}", 15);
        // JD pay opens AuthorActivity for a result, and the orderId must reach it unchanged.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(orderId, started.intent.getStringExtra("orderId"));
        // onCreate sets result 1024 with jdpay_Result and finishes, so the result is ready right
        // after create.
        ShadowActivity jd = shadowOf(Robolectric.buildActivity(AuthorActivity.class, started.intent).create().get());
        // as BaseActivity.onActivityResult forwards it
        PayManager.getInstance().onActivityResult(jd.getResultCode(), jd.getResultIntent());
    }

    @Test
    public void twoJdPaymentsAfterOneInitAnswerThroughActivityResultWithNoNotSupportedToast() {
        jdPays("jd1");
        assertLast(PayStatus.PAY_CANCEL, 15);
        AuthorActivity.setPaid("jd2");
        jdPays("jd2");
        assertLast(PayStatus.PAY_SUCCESS, 15);
        // Neither JD payment may show any toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void alipayContractOpensTheSignUrlAndLeavesTheResultToTheServer() {
        String url = "alipays://platformapi/startapp?sign=abc";
        pay(url, 1223);
        // Channel 1223 starts the sign URL itself as the intent data.
        assertEquals(url, shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        // Even RESULT_OK with no data gives only PAY_SIGN_UNCONFIRMED.
        PayManager.getInstance().onActivityResult(Activity.RESULT_OK, null);
        assertLast(PayStatus.PAY_SIGN_UNCONFIRMED, 1223);
    }

    @Test
    public void unknownChannelAndBadInputEndThePayment() {
        pay("order=1", 99);
        assertLast(PayStatus.PAY_NOT_SUPPORT_PAT, 99);
        // Pay info for channel 3 that is not JSON ends as PAY_FAIL.
        pay("not json", 3);
        assertLast(PayStatus.PAY_FAIL, 3);
    }
}
