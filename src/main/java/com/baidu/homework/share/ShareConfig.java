/*
 * Keeps the QQ, WeChat and Weibo app ids in static fields behind a singleton that a holder class
 * creates lazily. Setters return the instance so calls chain. QQShareHelper reads getQqAppId on
 * each share, so a value set earlier is used by every later share.
 */
package com.baidu.homework.share;

public class ShareConfig {

    private static String qqAppId = "YOUR_QQ_APP_ID";

    private static String wxAppId = "YOUR_WX_APP_ID";

    private static String weiboAppId = "YOUR_WEIBO_APP_ID";

    private ShareConfig() {
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public ShareConfig setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public ShareConfig setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public String getWeiboAppId() {
        return weiboAppId;
    }

    public ShareConfig setWeiboAppId(String weiboAppId) {
        this.weiboAppId = weiboAppId;
        return this;
    }

    public static ShareConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance.
     */
    private static class SingletonHolder {
        private static final ShareConfig INSTANCE = new ShareConfig();
    }
}
