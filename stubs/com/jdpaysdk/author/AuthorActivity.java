// Stand-in for the JD pay SDK's pay screen, which no registry serves. No billing service here:
// it returns result code 1024 with jdpay_Result "JDP_PAY_CANCEL" (unpaid) unless a test approved
// the order.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AuthorActivity extends Activity {

    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    /** Only a test calls this: the next payment of exactly this order answers paid. */
    public static void setPaid(String orderId) {
        paidOrders.add(orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = paidOrders.remove(getIntent().getStringExtra("orderId"));
        setResult(1024, new Intent().putExtra("jdpay_Result",
                "{\"payStatus\":\"" + (paid ? "JDP_PAY_SUCCESS" : "JDP_PAY_CANCEL") + "\"}"));
        finish();
    }
}
