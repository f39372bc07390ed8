// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves. There is no QQ
// app or QQ server here: a sign-in is answered at once, as the QQ app would answer the app's
// activity, with a made-up openid and access token in the SDK's reply shape
// (ret, openid, access_token, expires_in). A share goes to the QQ app as an activity started for
// a result (request 10103 for QQ, 10104 for Qzone) carrying the share's Bundle, through the SDK's
// AssistActivity, which hands the QQ app's answer (or the missing app's error) to
// onActivityResultData and so to the share's listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    /** The request code of a sign-in answer, as the app's activities forward it. */
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The listener of each share waiting for the QQ app's answer, by request code. */
    private static final Map<Integer, IUiListener> shareListeners = new HashMap<>();
    private static final String KEY_RESPONSE = "key_response";

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = Long.parseLong(expiresIn);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** No QQ app is installed here. */
    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return loginServerSide(activity, scope, listener);
    }

    /** Signs in the web way: answers the listener on the main thread with a new openid and token. */
    public int loginServerSide(Activity activity, String scope, final IUiListener listener) {
        final Intent answer = new Intent();
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId != null ? openId : UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("expires_in", "7776000");
            answer.putExtra(KEY_RESPONSE, response.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResultData(REQUEST_LOGIN, Activity.RESULT_OK, answer, listener);
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, android.os.Bundle params, int requestCode, IUiListener listener) {
        Intent qq = new Intent("com.tencent.mobileqq.share").setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appid", appId);
        shareListeners.put(requestCode, listener);
        activity.startActivity(new Intent(activity, com.tencent.connect.common.AssistActivity.class)
                .putExtra(com.tencent.connect.common.AssistActivity.KEY_REQUEST_CODE, requestCode)
                .putExtra(com.tencent.connect.common.AssistActivity.KEY_QQ_INTENT, qq));
    }

    /**
     * Hands a sign-in or share answer to the listener (a share's own listener first); false when
     * the result is not one. A share answer with key_error_code is an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener shareListener = shareListeners.remove(requestCode);
        if (shareListener != null) {
            listener = shareListener;
            if (resultCode != Activity.RESULT_OK) {
                listener.onCancel();
                return true;
            }
            if (data != null && data.getIntExtra("key_error_code", 0) != 0) {
                listener.onError(new UiError(data.getIntExtra("key_error_code", 0), data.getStringExtra("key_error_msg"), null));
                return true;
            }
        }
        if (listener == null || data == null || !data.hasExtra(KEY_RESPONSE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
        return true;
    }
}
