/*
 * Wraps DoraemonTracker for tracking sessions and pages. startSession stores a fresh random id as
 * the common parameter "sessionId", and endSession removes that key from the TrackerHeaders header
 * map. trackResume and trackPause each send one page event for the activity, using the given page
 * name as its id and flagging it true for entering and false for leaving. logger hands out a
 * single shared Logger.
 */
package com.dradenor.tracking;

import android.app.Activity;
import android.util.Log;

import com.dradenor.doraemon.tracker.DoraemonTracker;
import com.dradenor.doraemon.tracker.TrackerHeaders;
import com.dradenor.doraemon.tracker.event.EventBuilder;
import com.dradenor.nlog.core.NlogManager;

import java.util.UUID;

/**
 * 自动页面追踪（AutoTrackerCallback 驱动）：一次会话从第一个 Activity 创建到最后一个销毁，会话 id 作为
 * 公共参数 sessionId 随统计上报；Activity 的 resume / pause 记为以类名为 id 的页面进入 / 离开
 */
public final class TrackerManager {

    private static final Logger LOGGER = new Logger();

    private TrackerManager() {
    }

    public static void startSession() {
        // Each call creates a new UUID, so every session gets a distinct id.
        DoraemonTracker.instance.putCommonParam("sessionId", UUID.randomUUID().toString());
    }

    public static void endSession() {
        TrackerHeaders.INSTANCE.getHeaders().remove("sessionId");
    }

    public static void trackResume(Activity activity, String pageName) {
        // The boolean passed to trackPage is true here and false in trackPause, which is the only
        // difference between the two methods.
        DoraemonTracker.instance.trackPage(new EventBuilder().setActivity(activity).setPid(pageName), true);
    }

    public static void trackPause(Activity activity, String pageName) {
        DoraemonTracker.instance.trackPage(new EventBuilder().setActivity(activity).setPid(pageName), false);
    }

    public static Logger logger() {
        return LOGGER;
    }

    public static final class Logger {
        public void log(String tag, String message) {
            // Messages reach logcat only while NlogManager reports debug mode; otherwise they are
            // dropped.
            if (NlogManager.INSTANCE.isDebugMode()) {
                Log.d(tag, message);
            }
        }
    }
}
