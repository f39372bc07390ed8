package com.baidu.homework.base;

import com.baidu.homework.core.App;

/**
 * 运行环境
 */
public class Env {

    public static boolean isDebug() {
        return App.isDebugMode();
    }
}
