/*
 * Process-wide static holder for the Application and for values read from an AppEnvironment. The
 * constructor stores the Application in a static field, and init copies channel, version code,
 * session token, extra token and the isEnabled flag once, so later changes in the environment do
 * not reach those getters. getDeviceId, isDebugMode, getTopActivity and isAppForeground ask the
 * environment on each call and throw NullPointerException before init. Page enter and exit events
 * go to an optional ActivityHook and are dropped when none is set.
 */
package com.baidu.homework.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.homework.common.net.model.v1.common.InputBase;

public class App {

    static Application application;
    private static String channel = "";
    /**
     * Holds environment.isEnabled after init; reads true before init.
     */
    private static boolean debuggable = true;
    private static int versionCode;
    private static String sessionToken;
    private static String extraToken;
    static AppEnvironment environment;
    static ActivityHook hook;

    public static interface AppEnvironment {
        String getDeviceId();

        String getSessionToken();

        boolean isEnabled();

        int getVersionCode();

        String getChannel();

        boolean isDebugMode();

        Activity getTopActivity();

        String getExtraToken();

        boolean isAppForeground();

    }

    /**
     * Supplies only isDebugMode, always true; subclasses must implement the rest.
     */
    public static abstract class DefaultAppEnvironment implements AppEnvironment {

        @Override
        public boolean isDebugMode() {
            return true;
        }
    }


    /**
     * Writes the static field through an instance, so creating a second App replaces the
     * Application seen by every caller.
     */
    public App(Application application) {
        this.application = application;

    }

    /**
     * A second call replaces environment and recopies every cached value.
     */
    public void init(AppEnvironment env) {
        environment = env;
        channel = environment.getChannel();
        versionCode = environment.getVersionCode();
        sessionToken = environment.getSessionToken();
        debuggable = environment.isEnabled();
        extraToken = environment.getExtraToken();
    }

    public void onCleanup() {
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isEnabled() {
        return debuggable;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceId() {
        return environment.getDeviceId();
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String getExtraToken() {
        return extraToken;
    }

    public static boolean isDebugMode() {
        return environment.isDebugMode();
    }

    public static Activity getTopActivity() {
        return environment.getTopActivity();
    }

    public static boolean isAppForeground() {
        return environment.isAppForeground();
    }

    public static void setActivityHook(ActivityHook hook) {
        App.hook = hook;
    }

    public static void dispatchPageEnter(Activity activity, InputBase input) {
        if (hook != null) {
            hook.onPageEnter(activity, input);
        }
    }

    public static void dispatchPageEnterWithTag(Activity activity, InputBase input, String tag) {
        if (hook != null) {
            hook.onPageEnterWithTag(activity, input, tag);
        }
    }

    public static void dispatchPageExit(Activity activity, InputBase input) {
        if (hook != null) {
            hook.onPageExit(activity, input);
        }
    }

}
