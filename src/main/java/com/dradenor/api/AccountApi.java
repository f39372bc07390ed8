/*
 * Wraps the account, session and app-update network calls behind a lazily created singleton. Each
 * method builds a typed request input from its arguments, hands it to NetManager together with a
 * response listener, and returns the resulting Request. When a response arrives, the listener
 * copies selected fields of the server model into a local entity and passes that entity to the
 * caller's callback. If the response itself is null, the callback receives null instead, and
 * failures go to the error listener. The methods keep no state between calls, so they can be
 * issued in any order.
 */
package com.dradenor.api;

import android.content.Context;

import com.android.volley.Request;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.model.v1.PlutoCheckAppUpdate;
import com.baidu.homework.common.net.model.v1.PlutoUpdateReport;
import com.baidu.homework.common.net.model.v1.SessionCheckPhoneStatus;
import com.baidu.homework.common.net.model.v1.SessionTokenCheck;
import com.baidu.homework.common.net.model.v1.SessionTokenLogin;
import com.baidu.homework.common.net.model.v1.SessionTokenLoginGetToken;
import com.baidu.homework.common.net.model.v1.Sessionlogin;
import com.baidu.homework.common.net.model.v1.Sessionlogout;
import com.baidu.homework.common.net.model.v1.SetAccessToken;
import com.baidu.homework.core.Callback2;
import com.dradenor.api.entity.Badge;
import com.dradenor.api.entity.CheckAppUpdateStatus;
import com.dradenor.api.entity.Dimensions;
import com.dradenor.api.entity.LoginToken;
import com.dradenor.api.entity.TimestampCount;
import com.dradenor.api.entity.Title;
import com.dradenor.api.entity.UserInfo;

public class AccountApi {

    /**
     * Holds the single shared instance. It stays null until getInstance first runs.
     */
    private static AccountApi instance;

    private AccountApi() {
    }

    /**
     * Creates the instance only while the field is still null and otherwise returns the stored
     * one, so later calls get the same object.
     */
    public static AccountApi getInstance() {
        if (null == instance) {
            synchronized (AccountApi.class) {
                instance = new AccountApi();
            }
        }
        return instance;
    }


    /**
     * 查询手机号状态
     *
     * @param context 上下文
     * @param phone   手机号
     * @param cb      回调
     * @param el      错误监听器
     */
    public Request checkPhoneStatus(Context context, final String phone, final Callback2<TimestampCount> cb, final NetManager.ErrorListener el) {
        // The returned Request is NetManager's request handle. Errors go to el. cb is optional and is
        // skipped when null.
        return NetManager.request(context, SessionCheckPhoneStatus.Input.buildInput(phone), new NetManager.ResponseListener<SessionCheckPhoneStatus>() {
            @Override
            public void onResponse(SessionCheckPhoneStatus data) {
                if (null != cb) {
                    // The TimestampCount is built from showEntry and loginType. A null response
                    // still reaches cb as null, so cb must accept null.
                    TimestampCount cbData = null != data ? new TimestampCount(data.showEntry, data.loginType) : null;
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * 获取登录 token,type 固定为 1
     *
     * @param context 上下文
     * @param phone   手机号
     * @param cb      回调
     * @param el      错误监听器
     */
    public Request getLoginToken(Context context, String phone, int login, String area, final Callback2<LoginToken> cb, final NetManager.ErrorListener el) {
        // Fixes type at 1 and forwards every other argument unchanged to getLoginTokenWithType, so
        // both methods share one response mapping.
        return getLoginTokenWithType(context, phone, login, area, 1, cb, el);
    }

    /**
     * 获取登录 token
     *
     * @param context 上下文
     * @param phone   手机号
     * @param cb      回调
     * @param el      错误监听器
     */
    public Request getLoginTokenWithType(Context context, String phone, int login, String area, int type, final Callback2<LoginToken> cb, final NetManager.ErrorListener el) {
        // The login, area and type arguments go into the request input along with the phone. The
        // response's provider, token and show fields become the LoginToken.
        return NetManager.request(context, SessionTokenLoginGetToken.Input.buildInput(phone, login, area, type), new NetManager.ResponseListener<SessionTokenLoginGetToken>() {
            @Override
            public void onResponse(SessionTokenLoginGetToken data) {
                if (null != cb) {
                    LoginToken cbData = null != data ? new LoginToken(data.provider, data.token, data.show) : null;
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * 登录
     *
     * @param context  上下文
     * @param mobile   手机号
     * @param password 密码
     * @param cb       回调
     * @param el       错误监听器
     */
    public Request login(Context context, String mobile, String password, final Callback2<Title> cb, final NetManager.ErrorListener el) {
        return NetManager.request(context, Sessionlogin.Input.buildInput(mobile, password), new NetManager.ResponseListener<Sessionlogin>() {
            @Override
            public void onResponse(Sessionlogin data) {
                if (null != cb) {
                    // Only the response's zybuss field is kept, wrapped in a Title. Any other
                    // response content is dropped.
                    Title cbData = null != data ? new Title(data.zybuss) : null;
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * Sends app and vc to the update check and maps the reply into a CheckAppUpdateStatus.
     */
    public Request checkAppUpdate(Context context, String app, int vc, final Callback2<CheckAppUpdateStatus> cb, final NetManager.ErrorListener el) {
        return NetManager.request(context, PlutoCheckAppUpdate.Input.buildInput(app, vc), new NetManager.ResponseListener<PlutoCheckAppUpdate>() {
            @Override
            public void onResponse(PlutoCheckAppUpdate data) {
                if (null != cb) {
                    CheckAppUpdateStatus cbData = null;
                    if (null != data) {
                        // The nine fields are copied one by one, so a new field in
                        // PlutoCheckAppUpdate reaches callers only if a line is added here.
                        cbData = new CheckAppUpdateStatus();
                        cbData.taskId = data.taskId;
                        cbData.vcname = data.vcname;
                        cbData.updateType = data.updateType;
                        cbData.md5 = data.md5;
                        cbData.apkUrl = data.apkUrl;
                        cbData.forceUp = data.forceUp;
                        cbData.tipContent = data.tipContent;
                        cbData.tipTitle = data.tipTitle;
                        cbData.tipUrl = data.tipUrl;
                    }
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    public Request reportUpdate(Context context, long taskId, int vc, final Callback2<Title> cb, final NetManager.ErrorListener el) {
        return NetManager.request(context, PlutoUpdateReport.Input.buildInput(taskId, vc), new NetManager.ResponseListener<PlutoUpdateReport>() {
            @Override
            public void onResponse(PlutoUpdateReport data) {
                if (null != cb) {
                    // The reply's content is not read. A non-null response becomes a Title with an
                    // empty string, so callers can only tell a reply apart from a null one.
                    Title cbData = null != data ? new Title("") : null;
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * Sends token, alias, isOnline and showType as the login input and returns a Badge built from
     * the reply.
     */
    public Request tokenLogin(Context context, String token, String alias, int isOnline, String phone, String showType, final Callback2<Badge> cb, final NetManager.ErrorListener el) {
        return NetManager.request(context, SessionTokenLogin.Input.buildInput(token, alias, isOnline, showType), new NetManager.ResponseListener<SessionTokenLogin>() {
            @Override
            public void onResponse(SessionTokenLogin data) {
                if (null != cb) {
                    Badge cbData = null;
                    if (null != data) {
                        cbData = new Badge();
                        // Badge fields carry reply data under other names: label holds the reply's
                        // zybuss value and count holds isNewUser.
                        cbData.label = data.zybuss;
                        cbData.count = data.isNewUser;
                    }
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * 注销,解除会话
     *
     * @param context 上下文
     * @param cb      回调
     * @param el      错误监听器
     */
    public Request logout(Context context, final Callback2<Title> cb, final NetManager.ErrorListener el) {
        // Sends an input built with no arguments. No parameter here names the session that ends.
        return NetManager.request(context, Sessionlogout.Input.buildInput(), new NetManager.ResponseListener<Sessionlogout>() {
            @Override
            public void onResponse(Sessionlogout data) {
                if (null != cb) {
                    // As in reportUpdate, a non-null reply becomes an empty Title, so success
                    // shows only as cb receiving a non-null value.
                    Title cbData = null != data ? new Title("") : null;
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * 设置 access token
     *
     * @param context      上下文
     * @param openid       openid
     * @param nickname     用户昵称
     * @param avatar       头像
     * @param sex          性别
     * @param unionId      unionid
     * @param refreshToken 刷新token
     * @param cb           回调
     * @param el           错误监听器
     */
    public Request setAccessToken(Context context, String openid, String nickname, String avatar, String sex, long unionId, String refreshToken, final Callback2<UserInfo> cb, final NetManager.ErrorListener el) {
        // All six arguments go into the SetAccessToken input, with unionId passed as a long.
        return NetManager.request(context, SetAccessToken.Input.buildInput(openid, nickname, avatar, sex, unionId, refreshToken), new NetManager.ResponseListener<SetAccessToken>() {
            @Override
            public void onResponse(SetAccessToken data) {
                if (null != cb) {
                    UserInfo cbData = null;
                    if (null != data) {
                        // Reply fields are stored under different names: code goes to nickname,
                        // zybuss to avatarUrl, phoneNumber to email, passwordExist to level, and
                        // skipBtn to score. Callers must read these slots with that mapping in
                        // mind.
                        cbData = new UserInfo();
                        cbData.nickname = data.code;
                        cbData.avatarUrl = data.zybuss;
                        cbData.email = data.phoneNumber;
                        cbData.level = data.passwordExist;
                        cbData.score = data.skipBtn;
                        // profile is always created when the reply is non-null, so callers need
                        // not null-check it. Its fields keep their defaults when the reply has no
                        // userInfo.
                        cbData.profile = new UserInfo.Profile();
                        if (null != data.userInfo) {
                            // The names differ here too: avatar goes to lastName, uname to
                            // firstName, and sex to gender.
                            cbData.profile.lastName = data.userInfo.avatar;
                            cbData.profile.firstName = data.userInfo.uname;
                            cbData.profile.gender = data.userInfo.sex;
                        }
                    }
                    cb.onResult(cbData);
                }
            }
        }, el);
    }

    /**
     * 校验 token
     *
     * @param context 上下文
     * @param code    code
     * @param cb      回调
     * @param el      错误监听器
     */
    public Request checkToken(Context context, String code, final Callback2<Dimensions> cb, final NetManager.ErrorListener el) {
        return NetManager.request(context, SessionTokenCheck.Input.buildInput(code), new NetManager.ResponseListener<SessionTokenCheck>() {
            @Override
            public void onResponse(SessionTokenCheck data) {
                if (null != cb) {
                    Dimensions cbData = null;
                    if (null != data) {
                        // width receives the reply's time and height receives its veri value.
                        cbData = new Dimensions();
                        cbData.width = data.time;
                        cbData.height = data.veri;
                    }
                    cb.onResult(cbData);
                }
            }
        }, el);
    }


}
