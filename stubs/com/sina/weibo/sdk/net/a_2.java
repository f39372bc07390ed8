// Stand-in for the Weibo SDK's request runner (obfuscated com.sina.weibo.sdk.net.a_2,
// AsyncWeiboRunner) and, since the Weibo Open API can't be reached here, for the API's posting of a
// status: it checks the request as the server would (an access token, a non-empty status of at most
// 140 characters) and answers the listener on the main thread with the new status, or with the
// server's error body ({"error_code":..}).
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static long lastId;

    public a_2(Context context) {
    }

    public void a(final String url, final f params, String httpMethod, final d listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = (String) params.values.get("access_token");
                String status = (String) params.values.get("status");
                if (TextUtils.isEmpty(token)) {
                    listener.a(new com.sina.weibo.sdk.c.c("{\"error_code\":21301,\"request\":\"" + url + "\"}"));
                } else if (TextUtils.isEmpty(status)) {
                    listener.a(new com.sina.weibo.sdk.c.c("{\"error_code\":20008,\"request\":\"" + url + "\"}"));
                } else if (status.length() > 140) {
                    listener.a(new com.sina.weibo.sdk.c.c("{\"error_code\":20012,\"request\":\"" + url + "\"}"));
                } else {
                    try {
                        JSONObject answer = new JSONObject().put("id", ++lastId).put("text", status);
                        if (params.values.get("pic") instanceof Bitmap) {
                            answer.put("original_pic", "pic" + lastId + ".jpg");
                        }
                        listener.a(answer.toString());
                    } catch (JSONException e) {
                        listener.a(new com.sina.weibo.sdk.c.c(e.getMessage()));
                    }
                }
            }
        });
    }
}
