package com.baidu.homework.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.common.web.CookieHelper;

import java.util.List;

public class CommonUtils {
    private static final Gson gson = new Gson();

    /**
     * A JSON array as a list; null when the text is empty or no array.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the page's url the app's cookies and the login token the native side holds.
     */
    public static void syncCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        for (String cookie : DefaultCookies.COOKIES) {
            CookieHelper.getInstance().setCookie(url, cookie);
        }
        CookieHelper.getInstance().setCookie(url, "ZYBUSS=" + PassportSession.getInstance().getPassportUss());
    }
}
