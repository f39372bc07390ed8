package com.baidu.homework.common.net.core;

import com.baidu.homework.core.App;

/**
 * Whether this is a release build (not debuggable).
 */
public class EnvironmentConfig {

    public static boolean isRelease() {
        return !App.isEnabled();
    }
}
