/*
 * Central point for login state. It wraps the shared PassportSession for checks and logout, keeps
 * the user's JSON profile both in memory and in preferences, and opens the login-mode screen. Both
 * startLogin and startLoginForResult log out first and share a one-second guard on lastClickTime
 * that drops repeated taps. handleLoginExpired uses the foreground activity to decide whether to
 * log out, show a toast and reopen login.
 */
package com.syronix.appfactory.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.user.newpassport.UserPassportNewActivity;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.UserCacheHelper;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.helper.ToastUtil;

import org.json.JSONObject;

public class LoginManager {
    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile LoginManager instance;
    private long lastClickTime = 0;//防止暴力点击
    /**
     * Guards only the assignment of userInfo. The cache clear and preference write that follow run
     * outside it.
     */
    private Object[] lock = new Object[0];
    private volatile JSONObject userInfo;

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * isUserOp is never read; only NStat.tag is reset to empty.
     */
    public static void resetHeaderParams(boolean isUserOp) {
        NStat.tag = "";
    }

    /**
     * Only asks the passport session to reload its credentials.
     */
    public void release() {
      PassportSession.getInstance().loadCredentials();
    }

    public void startLogin(Context context) {
        long currTime = SystemClock.elapsedRealtime();
        // Calls within 1000 ms of the last accepted one are dropped. For example, a call at 1500
        // after one at 1000 has a gap of 500 and returns here.
        if (currTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currTime;
        logout(true);
        Intent intent = null;
        // isLoginNeeded always returns false, so the intent is always built.
        if (!isLoginNeeded(context)) {
            intent = ChoiceLoginModeNewActivity.createIntent(context, null);
        }
        context.startActivity(intent);
    }

    public void startLoginForResult(Activity activity, int requestCode) {
        startLoginForResult(activity,requestCode, null);
    }

    public void startLoginForResult(Activity activity, int requestCode, String wordcode) {
        long currTime = SystemClock.elapsedRealtime();
        if (currTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currTime;

        // Same guard and logout as startLogin. wordcode is passed on to the login-mode screen.
        logout(true);
        Intent intent = null;
        if (!isLoginNeeded(activity)) {
            intent = ChoiceLoginModeNewActivity.createIntent(activity, wordcode);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void  logout(boolean tellServerToLogout){
        if (PassportSession.getInstance().isLoggedIn()){
            PassportSession.getInstance().logout(tellServerToLogout);
        }
        // User info and the stat tag are cleared even when no session was logged in.
        setUserInfo(null);
        resetHeaderParams(false);
    }

    public boolean isLoggedIn() {
        return PassportSession.getInstance().isLoggedIn();
    }


    public void setUserInfo(final JSONObject jsonObject) {
        synchronized(lock) {
            userInfo = jsonObject;
        }
        // Cached user data is dropped on every profile change, including the change to null on
        // logout.
        UserCacheHelper.clear();
        PreferenceUtils.setObject(CommonPreference.KEY_USER_INFO, jsonObject);
    }
    public Long getUserId() {
        if (isLoggedIn()) {
            return PassportSession.getInstance().getUid();
        }
        return -1l;
    }


    /**
     * 处理过期
     *
     */
    public void handleLoginExpired(String type, String ticketTip, boolean showTicketTip, boolean manualLogin) {
        NStat.onEvent("LOGIN_EXPIRE", type);
        // With no foreground activity, at most a toast shows and the session stays logged in.
        final Activity act = BaseApplication.getCurrentActivity();
        if (act == null) {
            if (showTicketTip) {
                ToastUtil.showToast(TextUtils.isEmpty(ticketTip) ? "登录过期，请重新登录" : ticketTip);
            }
        } else {
            // manualLogin is passed on as the tellServerToLogout flag.
            getInstance().logout(manualLogin);
            // When sliding is disabled, the user stays on the current screen, logged out, with no
            // toast and no login screen.
            if (act instanceof BaseActivity) {
                if (!((BaseActivity) act).isSlideEnabled()) {
                    return;
                }
            }
            // On UserPassportNewActivity nothing more happens after logout.
            if (act instanceof UserPassportNewActivity) {
                return;
            }
            // From the login-mode screen a fresh one is opened and the current one finished, with
            // no toast. startLogin's one-second guard can still drop the new screen.
            if (act instanceof ChoiceLoginModeNewActivity) {
                getInstance().startLogin(act);
                act.finish();
            } else {
                if (showTicketTip) {
                    ToastUtil.showToast(TextUtils.isEmpty(ticketTip) ? "登录过期，请重新登录" : ticketTip);
                }
                getInstance().startLogin(act);
            }
        }
    }

    public void handleBindPhone(String ticketTip, boolean showTicketTip) {
        // A toast shows only when no activity is in front; otherwise this method does nothing.
        if (BaseApplication.getCurrentActivity() == null && showTicketTip) {
            ToastUtil.showToast(TextUtils.isEmpty(ticketTip) ? "绑定手机" : ticketTip);
        }
    }

    public void sendLoginFailureBroadcast() {
        // Without an app context the broadcast is skipped.
        if (BaseApplication.getAppContext() == null) {
            return;
        }
        BaseApplication.getAppContext().sendBroadcast(new Intent("com.baidu.homework.action.login_status_failure"));
    }


    private boolean isLoginNeeded(Context context) {

        return false;

    }

    public interface LoginCallback {

    }
}
