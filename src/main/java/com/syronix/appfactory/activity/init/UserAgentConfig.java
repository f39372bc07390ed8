package com.syronix.appfactory.activity.init;

/**
 * The user agent the app's requests carry, set by the launcher at start.
 */
public class UserAgentConfig {
    public static String userAgent;
}
