/*
 * Offers a row of login choices: switches between code and password login, plus QQ and WeChat
 * sign-in buttons that start hidden. QQ login runs through the Tencent SDK with this view as its
 * result listener. WeChat login sends an auth request, and the flow continues when
 * loginWithWeChatToken is called later with the stored code and state. Both paths end in
 * requestThirdLogin, which shows a waiting dialog, exchanges the credentials through AccountApi
 * and hands the user to handleLoginResult; that method either finishes the host activity or resets
 * the login state. setDialogUtil has to be called before any third-party login, and the host
 * context has to be an Activity.
 */
package com.syronix.appfactory.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.share.widgets.StateLinearLayout;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.Callback2;
import com.baidu.sapi2.social.config.Sex;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.login.LoginManager;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginModeView extends LinearLayout implements View.OnClickListener, IUiListener {
    private StateLinearLayout hwButton;
    private StateLinearLayout weChatButton;
    private StateLinearLayout qqButton;
    private StateLinearLayout passwordButton;
    private StateLinearLayout verifyButton;

    public void setVerifyLoginListener(VerifyLoginListener verifyLoginListener) {
        this.verifyLoginListener = verifyLoginListener;
    }

    private VerifyLoginListener verifyLoginListener;
    
    /**
     * Told the requested mode every time setVerifyLogin runs, whether or not this view switches
     * its own buttons.
     */
    public interface VerifyLoginListener {
        void onVerifyLoginChanged(boolean is);
    }

    public ThirdLoginModeView(Context context) {
        this(context, null);
    }
    /**
     * True means code login is active, so the password switch is the one shown.
     */
    private boolean verifyLogin = true;

    /** 注册协议默认同意 */
    private boolean agreedToProtocol = true;
    /**
     * Only the default value 0 lets setVerifyLogin change the visible switch buttons.
     */
    private int from = 0;

    public void setFrom(int loginFrom) {
        this.from = loginFrom;
    }

    private void initViews() {
        inflate(getContext(), R.layout.third_login_common_mode, this);
        ThirdPartyLoginHelper.clearWxAuth();
        ThirdPartyLoginHelper.resetLoginType();

        hwButton = findViewById(R.id.sll_hw);
        weChatButton = findViewById(R.id.sll_weChat);
        qqButton = findViewById(R.id.sll_qq);
        passwordButton = findViewById(R.id.sll_password);
        verifyButton = findViewById(R.id.sll_verify);

        qqButton.setOnClickListener(this);
        weChatButton.setOnClickListener(this);
        hwButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        // The home, WeChat and QQ entries start hidden. The password and code switches keep their
        // layout visibility until refreshLoginMode runs.
        hwButton.setVisibility(GONE);
        weChatButton.setVisibility(GONE);
        qqButton.setVisibility(GONE);
    }

    public void setVerifyLogin(boolean is) {
        if (verifyLoginListener != null) {
            verifyLoginListener.onVerifyLoginChanged(is);
        }
        // The listener hears every request, but the field and the buttons change only when from is
        // 0.
        if (from == 0) {
            verifyLogin = is;
            refreshLoginMode();
        }
    }

    private LoadingDialog dialogUtil;

    public void setDialogUtil(LoadingDialog dialogUtil) {
        this.dialogUtil = dialogUtil;
    }

    public ThirdLoginModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Gates each third-party login: when the protocol isn't accepted, it shows a toast and returns
     * false so the caller stops.
     */
    private boolean checkAgreement() {
        if (!this.agreedToProtocol) {
            ToastUtil.showToast("\u540c\u610f\u4e0b\u65b9\u534f\u8bae\u624d\u53ef\u7ee7\u7eed\u767b\u5f55\u54e6~");
        }
        return agreedToProtocol;
    }

    @Override
    public void onClick(View v) {
        // Third-party entries check the agreement first. The two mode switches don't, so switching
        // between code and password works regardless of the agreement.
        switch (v.getId()) {
            case R.id.sll_qq:
                if (!checkAgreement()) {
                    return;
                }
                loginQq();
                break;
            case R.id.sll_weChat:
                if (!checkAgreement()) {
                    return;
                }
                loginWeChat();
                break;
            case R.id.sll_password:
                setVerifyLogin(false);
                break;
            case R.id.sll_verify:
                setVerifyLogin(true);
                break;
            case R.id.sll_hw:
                if (!checkAgreement()) {
                    return;
                }
                loginHomework();
                break;
            default:
                break;
        }
    }


    public void refreshLoginMode() {
        //是否验证码登陆 UI展示
        if (verifyLogin) {
            passwordButton.setVisibility(VISIBLE);
            verifyButton.setVisibility(GONE);
        } else {
            passwordButton.setVisibility(GONE);
            verifyButton.setVisibility(VISIBLE);
        }
    }

    private void loginQq() {
        try {
            // Any previously saved QQ token, expiry and openId are loaded into the SDK before
            // login.
            Tencent tencent = Tencent.createInstance("", BaseApplication.getAppContext());

            if (ThirdPartyLoginHelper.hasQqAccessToken() && ThirdPartyLoginHelper.hasQqExpiresIn()) {
                tencent.setAccessToken(ThirdPartyLoginHelper.getQqAccessToken(), ThirdPartyLoginHelper.getQqExpiresIn());
            }

            if (ThirdPartyLoginHelper.hasQqOpenId()) {
                tencent.setOpenId(ThirdPartyLoginHelper.getQqOpenId());
            }
            // Stays disabled until onComplete, onError or onCancel runs, which blocks repeated
            // taps while the QQ flow is open.
            qqButton.setEnabled(false);

            // SSO login is used when the SDK reports support for it, otherwise the server-side
            // flow. Both report back to this view as the IUiListener.
            if (tencent.isSupportSSOLogin((Activity) getContext())) {
                if (getContext() instanceof Activity) {
                    tencent.login((Activity) getContext(), "get_simple_userinfo", this);
                }
            } else {
                if (getContext() instanceof Activity) {
                    tencent.loginServerSide((Activity) getContext(), "get_simple_userinfo", this);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loginWeChat() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), ThirdPartyLoginHelper.getWxAppId());
        // Without the WeChat app, no request is sent and the button stays enabled.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.showToast(getContext().getString(R.string.choice_login_mode_not_install_we_chat));
            return;
        }

        weChatButton.setEnabled(false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // loginWithWeChatToken later sends ThirdPartyLoginHelper.getWxState() to the server
        // alongside the returned code.
        req.state = ThirdPartyLoginHelper.generateWxState();
        // The auth result is delivered outside this view; the login continues when
        // loginWithWeChatToken is called.
        wxapi.sendReq(req);
    }

    @Override
    public void onComplete(Object o) {
        // QQ授权完成的回调
        if (o != null) {
            JSONObject jsonObject = (JSONObject) o;

            try {
                // Only a response whose checked field equals "0" counts as success; any other
                // value shows the QQ failure toast.
                if (jsonObject.getString("").equals("0")) {
                    NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "1", "thirdPartyResult", "1");
                    String openId = jsonObject.getString("openid");
                    String token = jsonObject.getString("access_token");
                    String expire = jsonObject.getString("expires_in");
                    // Saved before the server request, so the next loginQq can preload the same
                    // token and openId.
                    ThirdPartyLoginHelper.saveQqLogin(openId, token, expire);

                    // Type 2 maps to "qq" in requestThirdLogin. The expiry goes through
                    // calculateExpireTime and is parsed as a long; an empty expires_in is passed
                    // on as an empty string.
                    requestThirdLogin(2, "", token, openId, "",
                            Long.parseLong(ThirdPartyLoginHelper.calculateExpireTime(TextUtils.isEmpty(expire) ? "" : expire)));
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.choice_login_mode_fail_qq));
                }
            } catch (JSONException e) {
                // 返回成功，但未拿到数据
                NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "1", "thirdPartyResult", "0");
                e.printStackTrace();
                ToastUtil.showToast(getContext().getString(R.string.choice_login_mode_data_fail_qq));
            }
        } else {
            NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "1", "thirdPartyResult", "0");
            ToastUtil.showToast(getContext().getString(R.string.choice_login_mode_fail_qq));
        }

        // Re-enabled on every completion path, including after a JSON failure.
        qqButton.setEnabled(true);
    }

    @Override
    public void onError(UiError uiError) {
        // An error or a cancel is logged and toasted the same way as a failed QQ result, and the
        // button is released.
        NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "1", "thirdPartyResult", "0");
        ToastUtil.showToast(getContext().getString(R.string.choice_login_mode_fail_qq));
        qqButton.setEnabled(true);
    }

    @Override
    public void onCancel() {
        NStat.onEvent("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "1", "thirdPartyResult", "0");
        ToastUtil.showToast(getContext().getString(R.string.choice_login_mode_fail_qq));
        qqButton.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Turns all five buttons back on; the request error path and onLoginFail rely on this.
        hwButton.setEnabled(true);
        weChatButton.setEnabled(true);
        qqButton.setEnabled(true);
        passwordButton.setEnabled(true);
        verifyButton.setEnabled(true);
    }

    public void loginWithWeChatToken() {
        // Without stored WeChat auth there is nothing to exchange, so the only action is to
        // release the WeChat button.
        if (ThirdPartyLoginHelper.isWxAuthMissing()) {
            weChatButton.setEnabled(true);
            return;
        }

        // Type 1 sends the WeChat code and state, with empty token and openId and an expiry of 0.
        requestThirdLogin(1,
                ThirdPartyLoginHelper.getWxCode(),
                "",
                "",
                ThirdPartyLoginHelper.getWxState(),
                0
        );
    }

    /**
     * Last third-party type passed to requestThirdLogin.
     */
    int loginType;

    private void requestThirdLogin(final int type, String code, String at, String openId, String state, long expireIn) {
        // Type 1 becomes "weixin", type 2 becomes "qq", and anything else an empty string.
        String strType = type == 0 ? "" :
                (type == 1 ? "weixin" :
                        (type == 2 ? "qq" : ""));
        loginType = type;
        // 显示等待对话框
        dialogUtil.showWaitingDialog((Activity) getContext(), getContext().getString(R.string.choice_login_mode_waiting));

        AccountApi.getInstance().setAccessToken(getContext(), code, at, openId, state, expireIn, strType, new Callback2<UserInfo>() {
            @Override
            public void onResult(UserInfo userInfo) {
                handleLoginResult(userInfo);

            }
        }, new NetManager.ErrorCallback() {
            @Override
            public void onErrorResponse(NetError netError) {
                dialogUtil.dismissWaitingDialog();
                ThirdLoginModeView.this.setEnabled(true);
                ToastUtil.showToast(netError.getError().getMessage());
            }
        });
    }

    private void loginHomework() {
        return;
    }

    void handleLoginResult(UserInfo userInfo) {
        // No user means the exchange failed: onLoginFail resets the session and shows a failure
        // toast before the dialog closes.
        if (userInfo == null) {
            onLoginFail(true);
            dialogUtil.dismissWaitingDialog();
            return;
        }
        // A non-empty avatarUrl is taken as a finished login. It is stored as the passport value,
        // the email (if any) is saved under the phone-number preference, and the host activity is
        // closed.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            PassportSession.getInstance().setPassportUss(userInfo.avatarUrl);
            if (!TextUtils.isEmpty(userInfo.email)) {
                PreferenceUtils.putString(CommonPreference.KEY_PHONE_NUMBER, userInfo.email);
            }
            onLoginSuccess();
        } else {
            // Otherwise the dialog is closed and the stored WeChat auth cleared, leaving this view
            // open.
            dialogUtil.dismissWaitingDialog();
            String nickName = userInfo.profile == null ? "" : userInfo.profile.firstName;
            String avatarUrl = userInfo.profile == null ? "" : userInfo.profile.lastName;
            Sex sex = userInfo.profile == null ? Sex.UNKNOWN : userInfo.profile.gender;

            ThirdPartyLoginHelper.clearWxAuth();
            boolean isActivity = getContext() instanceof Activity;
        }
    }

    /**
     * Logged in: the screen hosting this view closes with the login result 202.
     */
    public void onLoginSuccess() {
        // The dialog is closed before the host activity finishes.
        dialogUtil.dismissWaitingDialog();
        ThirdPartyLoginHelper.clearWxAuth();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setResult(202);
            ((Activity) getContext()).finish();
        }
    }

    public void onLoginFail(boolean showToast) {
        // Besides releasing the buttons, this empties the passport value and logs out through
        // LoginManager.
        setEnabled(true);
        PassportSession.getInstance().setPassportUss("");
        LoginManager.getInstance().logout(true);
        if (showToast) {
            ToastUtil.showToast(getContext().getString(R.string.third_party_login_fail));
        }
    }

    public void setAgreePortocol(boolean is) {
        // checkAgreement reads this before every third-party login; it defaults to true.
        agreedToProtocol = is;
    }
}
