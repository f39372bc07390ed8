package com.baidu.homework.common.net.core;

import com.baidu.homework.core.App;

/**
 * Network switches: the debug screen's tips switch (pages then get __tips__=1) and debug mode.
 */
public class NetConfig {
    private static volatile boolean tipsEnabled;

    public static boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public static void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
    }

    public static boolean isDebugMode() {
        return App.isDebugMode();
    }
}
