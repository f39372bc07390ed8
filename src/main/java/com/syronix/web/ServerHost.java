/*
 * Static accessors for the server base URL, which is never null (empty when unset), and for the
 * app channel.
 */
package com.syronix.web;

import com.baidu.homework.core.App;

/**
 * 当前服务器地址（宿主 WebConfig 的 getBaseUrl）与渠道
 */
public class ServerHost {

    public static String getHost() {
        String host = HybridManager.getInstance().getWebConfig().getBaseUrl();
        return host == null ? "" : host;
    }

    public static String getChannel() {
        return App.getChannel();
    }
}
