/*
 * Reports the app's lifecycle to NStat as AppLaunch, AppShow and AppHide events. On resume or stop
 * it also tells the top activity that it entered the foreground or background, when that activity
 * is a ZybWebActivity.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.baidu.homework.common.stat.NStat;
import com.syronix.appfactory.activity.web.ZybWebActivity;

public class ApplicationObserver implements LifecycleObserver {

    final private static String className = "com.syronix.appfactory.base.ApplicationObserver";

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        //启动 AppLaunch
        NStat.onEvent("AppLaunch");
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        NStat.onEvent("AppShow");
        // Only the top activity is notified, and only when it is a web activity; the statistics
        // event is logged first in every case.
        Activity currentActivity = BaseApplication.getTopActivity();
        if (currentActivity instanceof ZybWebActivity) {
            ((ZybWebActivity) currentActivity).onEnterForeground();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        NStat.onEvent("AppHide");
        Activity currentActivity = BaseApplication.getTopActivity();
        if (currentActivity instanceof ZybWebActivity) {
            ((ZybWebActivity) currentActivity).onEnterBackground();
        }
    }
}
