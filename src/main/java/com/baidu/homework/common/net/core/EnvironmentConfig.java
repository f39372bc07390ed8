package com.baidu.homework.common.net.core;

import com.baidu.homework.core.App;

public class EnvironmentConfig {

    /**
     * 非 debug 构建即 release
     */
    public static boolean isRelease() {
        return !App.isDebugMode();
    }
}
