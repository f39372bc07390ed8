/*
 * Starts Umeng push, binds the user alias and sends the device token to the app server. init
 * stores the context and user info in static fields, registers with Umeng, and on success saves
 * the token, sets the alias and uploads the token on a background worker; it also registers one
 * vendor channel chosen by RomUtils. init must run before uploadDeviceToken, since uploadToken
 * reads those static fields.
 */
package com.dradenor.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.homework.common.log.CommonLog;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.model.v1.UregisterUserTokenBind;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.task.TaskUtils;
import com.baidu.homework.common.task.Worker;
import com.baidu.homework.common.utils.DateUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UmengPushUtil {

    /**
     * Both fields are set only by init and must be set before any token upload.
     */
    private static Context appContext;
    private static PushUserInfo userInfo;
    private static CommonLog logger = CommonLog.getLog("UmengPushUtil");

    public static void init(final PushConfig config) {
        appContext = config.getApplication().getApplicationContext();
        userInfo = config.getUserInfo();
        UMConfigure.init(config.getApplication(), config.appKey, "Umeng", 1, config.messageSecret);
        PushAgent mPushAgent = PushAgent.getInstance(config.getApplication());
        mPushAgent.setMessageHandler(config.getMessageHandler());

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                try {
                    // Saved first so uploadDeviceToken can resend it later, even if the alias or
                    // upload step fails.
                    PreferenceUtils.setString(PushPreferences.PUSH_UMENG_DEVICE_TOKEN, deviceToken);
                    setAliasWithRetry(config.getApplication(), config.userInfo, 0);

                    TaskUtils.runInBackground(new Worker() {
                        @Override
                        public void work() {
                            uploadToken(deviceToken);
                            logger.debug("onSuccess : deviceToken=" + deviceToken);
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultCode, String reason) {
                // Failure is only reported as a stat event and logged; nothing is retried and no
                // token is saved here.
                NStat.onEvent("PUSH_REGISTER_ERROR", "push_from", "umeng"
                        , "resultCode", resultCode, "reason", reason);
                logger.debug("onFailure : code=" + resultCode + "   message=" + reason);
            }

        });

        // At most one vendor channel is registered; SAMSUNG, LENOVO and OTHER get none.
        RomUtils.RomType romtype = RomUtils.getRomType();
        if (romtype == RomUtils.RomType.MIUI) {
            MiPushRegistar.register(config.getApplication(), config.miAppId, config.miAppKey);
        } else if (romtype == RomUtils.RomType.EMUI) {
            HuaWeiRegister.register(config.getApplication());
        } else if (romtype == RomUtils.RomType.MEIZU) {
            MeizuRegister.register(config.getApplication(), config.meizuAppId, config.meizuAppKey);
        } else if (romtype == RomUtils.RomType.OPPO) {
            OppoRegister.register(config.getApplication(), config.oppoAppKey, config.oppoAppSecret);
        } else if (romtype == RomUtils.RomType.VIVO) {
            VivoRegister.register(config.getApplication());
        }

    }

    /**
     * Sets the user's alias with alias type prefix plus "_cuid" and retries on failure, returning
     * at once when the alias is empty. The type prefix comes from the static userInfo set by init,
     * not from info.
     */
    private static void setAliasWithRetry(final Context context, final PushUserInfo info, final int retryCount) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        if (pushAgent == null || TextUtils.isEmpty(info.getAlias())) {
            return;
        }

        pushAgent.setAlias(info.getAlias(), userInfo.getAliasPrefix() + "_cuid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (!isSuccess) {
                    NStat.onEvent("PUSH_SET_ALIAS_ERROR", "push_from", "umeng"
                            , "resultCode", "", "reason", message);
                    //失败后延时重试，最多重试5次
                    if (retryCount < 5) {
                        // retryCount starts at 0 and each retry adds 1, so a failed call with 4
                        // still posts and one with 5 does not: six attempts in all, 2000 ms apart.
                        TaskUtils.postDelayed(new Worker() {
                            @Override
                            public void work() {
                                setAliasWithRetry(context, info, retryCount + 1);
                            }
                        }, 2000);
                    }
                }
                logger.debug("setAlias onMessage : isSuccess=" + isSuccess + "   message=" + message);
            }
        });
    }


    //上传token和用户类型
    public static void uploadDeviceToken() {
        // Reads the token saved by the register callback; until one has been stored it is the
        // empty default and nothing is sent.
        String deviceToken = PreferenceUtils.getString(PushPreferences.PUSH_UMENG_DEVICE_TOKEN);
        uploadToken(deviceToken);
    }

    static void uploadToken(final String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        long lastRegistTime = PreferenceUtils.getLong(PushPreferences.PUSH_UMENG_REGISTER_TIME);
        final long currentTime = DateUtils.getCurrentTime();
        // Skips when an upload succeeded today with the same token. Example: token A accepted this
        // morning, A again this afternoon is skipped, token B is sent, and A tomorrow is sent
        // again.
        if (DateUtils.isSameDay(lastRegistTime, currentTime)) {
            String registeredToken = PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN);
            if (token.equals(registeredToken)) {
                return;
            }
        }

        UregisterUserTokenBind.Input request = UregisterUserTokenBind.Input
                .buildInput(token, 101, userInfo.getUserType());
        // Time and token are recorded only on success; the error listener is null, so a failed
        // post leaves the old values and a later call tries again.
        NetManager.post(appContext, request, new NetManager.SuccessListener<UregisterUserTokenBind>() {
            @Override
            public void onResponse(UregisterUserTokenBind uregisterUserTokenBind) {
                PreferenceUtils.setLong(PushPreferences.PUSH_UMENG_REGISTER_TIME, currentTime);
                PreferenceUtils.setString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN, token);
            }
        }, null);
    }
}
