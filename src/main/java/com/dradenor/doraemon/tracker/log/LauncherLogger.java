/*
 * Shared singleton that passes each message unchanged to one CommonLog tagged "LauncherLog".
 */
package com.dradenor.doraemon.tracker.log;

import com.baidu.homework.common.log.CommonLog;

public final class LauncherLogger {

    public static final LauncherLogger instance = new LauncherLogger();

    /**
     * Obtained once at class load and reused by every log call.
     */
    private static final CommonLog logger = CommonLog.getLog("LauncherLog");

    private LauncherLogger() {
    }

    public final void log(String msg) {
        logger.write(msg);
    }
}
