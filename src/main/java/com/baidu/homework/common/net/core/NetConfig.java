package com.baidu.homework.common.net.core;

/**
 * 网络调试开关
 */
public class NetConfig {
    private static boolean tipsEnabled;

    /**
     * 打开后页面地址与请求都带 __tips__=1
     */
    public static boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public static void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
    }
}
