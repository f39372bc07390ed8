package com.syronix.plugin.manager;

/**
 * The plugin engine's handle. This app ships no plugins (BaseApplication.isPluginEnabled is
 * false), so no plugin runs and there is nothing to stop or release.
 */
public class PluginManager {

    public static void stop() {
    }

    public static void release() {
    }
}
