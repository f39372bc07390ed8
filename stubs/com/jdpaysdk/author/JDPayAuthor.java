// Stand-in for the JD pay SDK's entry (com.jdpaysdk.author), which no registry serves: it opens
// the stand-in pay screen for a result, as the SDK opens its own.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class JDPayAuthor {

    public void author(Activity activity, String orderId, String merchant, String appId, String signData,
            String extraInfo) {
        Intent intent = new Intent(activity, AuthorActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("merchant", merchant)
                .putExtra("appId", appId)
                .putExtra("signData", signData)
                .putExtra("extraInfo", extraInfo);
        activity.startActivityForResult(intent, 1024);
    }
}
