/*
 * Static helpers that keep WeChat and QQ sign-in data under the ThirdPartyPreference keys, with
 * nothing held in memory. For WeChat, generateWxState makes a state value, saveWxAuth stores the
 * returned code with that state, isWxAuthMissing checks that both are present, and clearWxAuth
 * empties them. For QQ, saveQqLogin stores the open id, the access token and an expiry worked out
 * from a lifetime in seconds, and the getters read these back from preferences.
 */
package com.syronix.appfactory.activity.user.passport;

import android.text.TextUtils;

import com.baidu.homework.common.utils.DigestUtil;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.base.BaseApplication;

public class ThirdPartyLoginHelper {
    public static String getWxAppId() {
        // The debug environment and the release build use different app ids.
        return BaseApplication.isDebugEnvironment() ? "YOUR_WX_DEBUG_APP_ID" : "YOUR_WX_APP_ID";
    }

    public static String generateWxState() {
        StringBuilder sb = new StringBuilder("");
        // The device id's digest is added only when the id exists; otherwise the state is built
        // from the time alone.
        if (!TextUtils.isEmpty(BaseApplication.getCuid())) {
            sb.append(DigestUtil.digest(BaseApplication.getCuid()));
        }
        // The current time makes each call give a different state, even on the same device.
        sb.append(System.currentTimeMillis());
        return DigestUtil.digest(sb.toString());
    }

    public static void saveWxAuth(String code, String state) {
        PreferenceUtils.set(ThirdPartyPreference.WX_CODE, code);
        PreferenceUtils.set(ThirdPartyPreference.WX_STATE, state);
    }

    public static void clearWxAuth() {
        PreferenceUtils.set(ThirdPartyPreference.WX_CODE, "");
        PreferenceUtils.set(ThirdPartyPreference.WX_STATE, "");
    }

    public static boolean isWxAuthMissing() {
        return TextUtils.isEmpty(getWxCode()) || TextUtils.isEmpty(getWxState());
    }

    public static String getWxCode() {
        return PreferenceUtils.getString(ThirdPartyPreference.WX_CODE);
    }

    public static String getWxState() {
        return PreferenceUtils.getString(ThirdPartyPreference.WX_STATE);
    }

    /**
     * Turns a lifetime in seconds into an absolute expiry time in milliseconds.
     */
    public static String calculateExpireTime(String expiresIn) {
        // Example: expiresIn "7200" at 1,000,000 ms gives "8200000". Text that is not a number
        // makes Long.parseLong throw NumberFormatException.
        return String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
    }

    public static void saveQqLogin(String qqOpenId, String qqAccessToken, String expiresIn) {
        // All three values must be non-empty; if any is empty, nothing is written and the values
        // saved earlier stay.
        if (!TextUtils.isEmpty(qqOpenId)
                && !TextUtils.isEmpty(qqAccessToken)
                && !TextUtils.isEmpty(expiresIn)
                ) {
            PreferenceUtils.set(ThirdPartyPreference.QQ_OPEN_ID, qqOpenId);
            PreferenceUtils.set(ThirdPartyPreference.QQ_ACCESS_TOKEN, qqAccessToken);
            // The stored value is an absolute time in milliseconds, not the lifetime that was
            // passed in.
            PreferenceUtils.set(ThirdPartyPreference.QQ_EXPIRES_IN, calculateExpireTime(expiresIn));
        }
    }

    public static boolean hasQqOpenId() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(ThirdPartyPreference.QQ_OPEN_ID));
    }

    public static String getQqOpenId() {
        return PreferenceUtils.getString(ThirdPartyPreference.QQ_OPEN_ID);
    }

    public static boolean hasQqAccessToken() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(ThirdPartyPreference.QQ_ACCESS_TOKEN));
    }

    public static boolean hasQqExpiresIn() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(ThirdPartyPreference.QQ_EXPIRES_IN));
    }

    public static String getQqAccessToken() {
        return PreferenceUtils.getString(ThirdPartyPreference.QQ_ACCESS_TOKEN);
    }

    public static String getQqExpiresIn() {
        return PreferenceUtils.getString(ThirdPartyPreference.QQ_EXPIRES_IN);
    }

    public static void resetLoginType() {
        // Sets login type back to 0, its declared default.
        PreferenceUtils.set(ThirdPartyPreference.LOGIN_TYPE, 0);
    }
}
