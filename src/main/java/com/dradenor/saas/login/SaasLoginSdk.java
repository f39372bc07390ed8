/*
 * Entry point for host apps. init stores the context, token and appId in the shared AppConfig
 * instance that the login screen and DingTalk handling read. It must run before getContext,
 * isLoggedIn or clearLoginInfo, which throw otherwise. A Builder collects the activity and
 * callback, and build launches the login screen at once.
 */
package com.dradenor.saas.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.login.AppConfig;
import app.login.thread.HexEncoder;

public class SaasLoginSdk {

    public static void init(Context context, String token, String appId) {
        AppConfig.Holder.instance.context = context;
        AppConfig.Holder.instance.token = token;
        AppConfig.Holder.instance.appId = appId;
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean setDebug(boolean isDebug) {
        AppConfig.Holder.instance.testMode = isDebug;
        return isDebug;
    }

    public static boolean clearLoginInfo() {
        // Clears every entry in these preferences, including the username and login type, not only
        // the session.
        HexEncoder.getPreferences(getContext()).edit().clear().apply();
        return true;
    }

    public static Context getContext() {
        Context context = AppConfig.Holder.instance.context;
        if (context == null) {
            throw new RuntimeException("you need init before use saaslogin");
        } else {
            return context;
        }
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder().setActivity(activity);
    }

    public void login(Builder builder) {
        // startActivity only queues the launch, so on the main thread this assignment still
        // happens before the new screen's onCreate.
        SaasLoginActivity.launch(builder.activity);
        SaasLoginActivity.callback = builder.callback;
    }

    public static boolean isLoggedIn() {
        Context mContext = getContext();
        String cookie = HexEncoder.get(mContext, "cookie");
        String limit = HexEncoder.get(mContext, "limit");

        // Both values must be present. A limit of "2593000" counts as valid while the current
        // epoch second is at most 2593000. A non-numeric limit makes Long.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(limit)) {
            long now = System.currentTimeMillis() / 1000L;
            long limitTime = Long.valueOf(limit);
            return limitTime >= now;
        } else {
            // Clears both keys so a half-written session does not linger.
            HexEncoder.save(mContext, "cookie", "");
            HexEncoder.save(mContext, "limit", "");

            return false;
        }
    }

    public static class Builder {
        private Activity activity;
        private LoginCallback callback;

        public Builder() {
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallback(LoginCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Launching the screen is a side effect of build, so setCallback must be called before it.
         */
        public SaasLoginSdk build() {
            SaasLoginSdk sdk = new SaasLoginSdk();
            sdk.login(this);
            return sdk;
        }
    }

    public interface LoginCallback {
        void onSuccess(String cookie);

        void onCancel();
    }

}
