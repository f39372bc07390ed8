package com.baidu.homework.common.skin.manager;

/**
 * The app has one skin; its name goes to the web pages in the feSkinName cookie.
 */
public class SkinManager {
    private static final String DEFAULT_SKIN = "default";

    public static String getSkinName() {
        return DEFAULT_SKIN;
    }
}
