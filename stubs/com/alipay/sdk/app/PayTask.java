// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which no registry serves. No billing
// service here: every order answers unpaid (user cancel, 6001) unless a test approved that order.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayTask {

    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    /** Only a test calls this: the next payV2 of exactly this order answers paid. */
    public static void setPaid(String orderInfo) {
        paidOrders.add(orderInfo);
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid = paidOrders.remove(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
