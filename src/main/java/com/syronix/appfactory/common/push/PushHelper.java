package com.syronix.appfactory.common.push;

/**
 * 页面打开时把推送 token 重新绑定到当前用户
 */
public class PushHelper {

    /**
     * 推送（IUmengPush.registerMe）接入前不做事
     */
    public static void init() {
    }
}
