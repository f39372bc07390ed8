/*
 * Holds the keys, message handler and user info that UmengPushUtil.init reads to start Umeng push
 * and one vendor channel.
 */
package com.dradenor.umeng;

import android.app.Application;

public class PushConfig {
    Application application;
    /**
     * These key fields have no getters and are read as package fields by UmengPushUtil.init; each
     * vendor pair is used only when RomUtils reports that vendor's ROM.
     */
    String appKey;
    String messageSecret;
    String miAppId;
    String miAppKey;
    String meizuAppId;
    String meizuAppKey;
    String oppoAppKey;
    String oppoAppSecret;
    UmengPushMessageHandler messageHandler;
    /**
     * Supplies the alias and user type; UmengPushUtil keeps it statically and needs it non-null
     * for every token upload.
     */
    PushUserInfo userInfo;

    public Application getApplication() {
        return application;
    }

    public UmengPushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public PushUserInfo getUserInfo() {
        return userInfo;
    }

    public PushConfig(Application application, String appKey, String messageSecret,
            String miAppId, String miAppKey, String meizuAppId, String meizuAppKey,
            String oppoAppKey, String oppoAppSecret,
            UmengPushMessageHandler messageHandler, PushUserInfo userInfo) {
        this.appKey = appKey;
        this.messageSecret = messageSecret;
        this.miAppId = miAppId;
        this.miAppKey = miAppKey;
        this.meizuAppId = meizuAppId;
        this.meizuAppKey = meizuAppKey;
        this.oppoAppKey = oppoAppKey;
        this.oppoAppSecret = oppoAppSecret;

        this.application = application;
        this.messageHandler = messageHandler;
        this.userInfo = userInfo;
    }

}
