/*
 * Holds the signed-in user's passport tokens and profile in one process-wide instance, and writes
 * each change to preferences so it survives restarts. The profile is read from preferences when
 * the instance is built, but both tokens stay empty until loadCredentials copies them in. Whether
 * the user is logged in depends only on the uss token being non-empty. logout clears the uss token
 * and profile but leaves the ipsCas token, which has its own clear method.
 */
package com.syronix.appfactory.activity.user.passport;

import android.text.TextUtils;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.CommonPreference;
import com.dradenor.api.AccountApi;

import org.json.JSONObject;

public class PassportSession {
    /**
     * Created eagerly, so the profile preference read in the field below runs when the class is
     * first loaded.
     */
    private static PassportSession instance = new PassportSession();

    private volatile String passportUss = "";
    private volatile String passportIpsCas = "";

    /**
     * Read only once, when the instance is built; after that it changes only through setUserInfo
     * and logout.
     */
    private JSONObject userInfo = PreferenceUtils.getObject(CommonPreference.KEY_USER_INFO, JSONObject.class);

    private PassportSession() {
    }

    public static PassportSession getInstance() {
        return instance;
    }

    /**
     * Until this runs, both tokens are empty and isLoggedIn returns false, even if preferences
     * already hold a token.
     */
    public void loadCredentials() {
        passportUss = PreferenceUtils.getString(CommonPreference.KEY_PASSPORT_ZYBUSS);
        passportIpsCas = PreferenceUtils.getString(CommonPreference.KEY_PASSPORT_ZYBIPSCAS);
    }

    /**
     * Local state is cleared whether or not the server is told; the ipsCas token is kept.
     */
    public void logout(boolean tellServerToLogout) {
        if (tellServerToLogout) {
            AccountApi.getInstance().logout(BaseApplication.getAppContext(), null, null);
        }

        passportUss = "";
        userInfo = null;
        PreferenceUtils.set(CommonPreference.KEY_PASSPORT_ZYBUSS, "");
        PreferenceUtils.set(CommonPreference.KEY_USER_INFO, null);
    }

    public void clearPassportIpsCas() {
        passportIpsCas = "";
        PreferenceUtils.set(CommonPreference.KEY_PASSPORT_ZYBIPSCAS, "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(passportUss);
    }

    public boolean hasPassportUss() {
        return !TextUtils.isEmpty(passportUss);
    }

    public void setPassportUss(String uss) {
        passportUss = uss;
        PreferenceUtils.set(CommonPreference.KEY_PASSPORT_ZYBUSS, uss);
    }

    public String getPassportUss() {
        // The setters accept null, so this guard makes callers always get a string back.
        return null == passportUss ? "" : passportUss;
    }

    public boolean hasPassportIpsCas() {
        return !TextUtils.isEmpty(passportIpsCas);
    }

    public void setPassportIpsCas(String ipsCas) {
        passportIpsCas = ipsCas;
        PreferenceUtils.set(CommonPreference.KEY_PASSPORT_ZYBIPSCAS, ipsCas);
    }

    public String getPassportIpsCas() {
        return null == passportIpsCas ? "" : passportIpsCas;
    }

    public void setUserInfo(JSONObject jObj) {
        userInfo = jObj;
        PreferenceUtils.set(CommonPreference.KEY_USER_INFO, userInfo);
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    public long getUid() {
        // Returns -1 when no profile is stored; JSONObject.optLong returns 0 when the profile has
        // no "uid" field.
        if (null == getUserInfo()) return -1L;

        return getUserInfo().optLong("uid");
    }
}
