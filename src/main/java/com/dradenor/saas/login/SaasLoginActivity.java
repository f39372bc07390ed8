/*
 * Hosts the login screen and serves as the hub for password, QR code and DingTalk authorization
 * logins. The static helpers take the activity as an argument so listener classes can call back
 * into it. Results reach the caller through the static callback, which SaasLoginSdk assigns before
 * this activity is created. A successful QR login saves an expiry, a cookie and the login type
 * through HexEncoder, and SaasLoginSdk.isLoggedIn reads them later. The cancel paths call onCancel
 * and then finish.
 */
package com.dradenor.saas.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.d;
import com.android.dingtalk.share.ddsharemodule.message.e;
import app.login.AppConfig;
import app.login.ClickActionListener;
import app.login.DDShareCallback;
import app.login.LoginClickListener;
import app.login.PasswordLoginCallback;
import app.login.PasswordLoginResultListener;
import app.login.QrCodeCallback;
import app.login.QrModeClickListener;
import app.login.SecondaryClickListener;
import app.login.SmsLoginResultListener;
import app.login.api.LoginApi;
import app.login.thread.HexEncoder;
import app.login.ui.BaseToastActivity;
import com.dradenor.saas.login.ddshare.DDShareApiActivity;
import com.dradenor.saas.login.request.DingLoginRequest;
import com.dradenor.saas.login.request.PasswordLoginRequest;
import com.dradenor.saas.login.views.PasswordLoginView;
import com.dradenor.saas.login.views.SaasQrCodeView;

public class SaasLoginActivity extends BaseToastActivity {
    public d dingApi;
    public PasswordLoginView passwordLoginView;
    public SaasQrCodeView qrCodeView;
    public View qrCodeChannelLayout;
    public View passwordChannelLayout;
    /**
     * Shared by every instance and set from SaasLoginSdk.login. Each use checks for null first, so
     * a null callback means results are silently dropped.
     */
    public static SaasLoginSdk.LoginCallback callback;
    /**
     * Captured in onCreate so onDestroy can tell whether the static callback still belongs to this
     * screen or was replaced by a newer login.
     */
    private SaasLoginSdk.LoginCallback openedCallback;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SaasLoginActivity.class));
    }

    /**
     * Only the username is remembered locally, and the stored password entry is overwritten with
     * an empty value. The password itself goes only into the request spec, with the configured
     * appId as sid and the package name. PasswordLoginResultListener receives the outcome together
     * with this activity.
     */
    public static void requestPasswordLogin(SaasLoginActivity activity, String username, String password) {
        String pkg = activity.getPackageName();
        HexEncoder.save(activity, "username", username);
        HexEncoder.save(activity, "password", "");
        PasswordLoginRequest.PasswordLoginSpec spec = new PasswordLoginRequest.PasswordLoginSpec(AppConfig.Holder.instance.appId, pkg, username, password);
        new LoginApi().request(spec, PasswordLoginRequest.class, new PasswordLoginResultListener(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any listener is attached, so onDestroy always has this snapshot to compare
        // against.
        openedCallback = callback;
        setContentView(R.layout.activity_saas_login);
        findViewById(R.id.saas_login_activity_title_bar_quit).setOnClickListener(new LoginClickListener(this));
        passwordLoginView = (PasswordLoginView) findViewById(R.id.saas_password_login_view);
        passwordLoginView.setOnPasswordLoginListener(new PasswordLoginCallback(this));
        qrCodeView = (SaasQrCodeView) findViewById(R.id.saas_qr_code_view);
        qrCodeView.setQrCodeListener(new QrCodeCallback(this));
        findViewById(R.id.saas_ll_dd_channel_layout).setOnClickListener(new SecondaryClickListener(this));
        qrCodeChannelLayout = findViewById(R.id.saas_ll_qrcode_channel_layout);
        qrCodeChannelLayout.setOnClickListener(new QrModeClickListener(this));
        passwordChannelLayout = findViewById(R.id.saas_ll_password_channel_layout);
        passwordChannelLayout.setOnClickListener(new ClickActionListener(this));
        // Runs last because it touches every view bound above.
        initChannels();
    }

    /**
     * Starts in password mode: the password form and the switch-to-QR entry are shown, and the QR
     * view and switch-to-password entry are hidden. Loading about:blank resets whatever page the
     * QR view held before.
     */
    public final void initChannels() {
        passwordLoginView.setVisibility(View.VISIBLE);
        qrCodeChannelLayout.setVisibility(View.VISIBLE);
        qrCodeView.setVisibility(View.GONE);
        passwordChannelLayout.setVisibility(View.GONE);
        qrCodeView.loadQrCodeUrl("about:blank");
    }

    @Override
    public void onDestroy() {
        // A configuration change recreates the activity and the new instance reads the static
        // callback again, so the callback is kept then. It is also kept if another login replaced
        // it after this screen opened.
        if (callback != null && !isChangingConfigurations() && callback == openedCallback) {
            callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, unlike onDestroy, which never calls onCancel.
        if (callback != null) {
            callback.onCancel();
        }
        finish();
    }

    public static void startDingLogin(SaasLoginActivity activity) {
        // Set on every attempt because DDShareApiActivity clears the listener in its own
        // onDestroy.
        DDShareApiActivity.setListener(new DDShareCallback(activity));
        if (activity.dingApi == null) {
            // Created once per screen and reused for later attempts.
            activity.dingApi = com.android.dingtalk.share.ddsharemodule.a_2.a(activity, AppConfig.Holder.instance.token, true);
        }
        e.a_2 message = new e.a_2();
        message.b = "sns_login";
        message.c = "saas";
        // 钉钉客户端支持的版本低于授权请求所需版本时不发起授权
        if (message.c() > activity.dingApi.a()) {
            activity.showToast("钉钉版本过低，不支持登录授权");
        } else {
            activity.dingApi.a(message);
        }
    }

    public static void requestDingLogin(SaasLoginActivity activity, String code, String state) {
        String pkg = activity.getPackageName();
        DingLoginRequest.DingLoginSpec spec = new DingLoginRequest.DingLoginSpec(AppConfig.Holder.instance.appId, pkg, code);
        // The state value is handed to the result listener unchanged; DDShareApiActivity passes
        // "ddapp".
        new LoginApi().request(spec, DingLoginRequest.class, new SmsLoginResultListener(activity, state));
    }

    public static void completeQrLogin(SaasLoginActivity activity, String cookie) {
        // The expiry is stored as epoch seconds plus 2592000 seconds, which is 30 days. With the
        // clock at 1000 seconds, the stored limit is "2593000"; isLoggedIn compares it against the
        // current second.
        saveLoginState(activity, String.valueOf(System.currentTimeMillis() / 1000L + 2592000L), cookie, "qrcode");
        if (callback != null) {
            callback.onSuccess(cookie);
        }
        activity.finish();
    }

    public static void cancelLogin(SaasLoginActivity activity) {
        if (callback != null) {
            callback.onCancel();
        }
        activity.finish();
    }

    /**
     * Each value goes under its own key. The limit and cookie keys are the pair that isLoggedIn
     * checks.
     */
    public static void saveLoginState(SaasLoginActivity activity, String limit, String cookie, String loginType) {
        HexEncoder.save(activity, "limit", limit);
        HexEncoder.save(activity, "cookie", cookie);
        HexEncoder.save(activity, "lastLoginType", loginType);
    }

    /**
     * All show helpers display a toast the same way; the separate names only let callers mark what
     * kind of message it is.
     */
    public static void showStatus(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void showInfo(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void showWarning(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void showNotice(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void showUserCancelled(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void showShareError(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void showAuthSuccess(SaasLoginActivity activity, String message) {
        activity.showToast(message);
    }

}
