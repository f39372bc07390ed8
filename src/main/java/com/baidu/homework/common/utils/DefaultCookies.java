package com.baidu.homework.common.utils;

import com.baidu.homework.core.App;

/**
 * Cookies every web page of the app gets: the platform, the app's version code and channel.
 */
public class DefaultCookies {
    public static final String[] COOKIES = {
            "os=android",
            "vc=" + App.getVersionCode(),
            "channel=" + App.getChannel()
    };
}
