/*
 * Turns a route string into an Intent for the app's web page activity. Only http, https and zyb
 * schemes produce an Intent, and only when the route lacks "isWebCache=1"; app routes and every
 * other scheme give null. Whenever an Intent is made, the route's needLogin query value is parsed
 * by getIntQueryParam and attached as an int extra.
 */
package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syronix.appfactory.activity.web.ZybWebActivity;

//
// UriRouter - URI路由处理类
// 用于处理应用的URL跳转逻辑
//
public class UriRouter {

    /**
     * getIntQueryParam - 获取URI中某个整数参数值
     *
     * @param uri          URI对象
     * @param queryKey     参数名
     * @param defaultValue 获取不到/不是数字的时候的默认值
     * @return 参数值或默认值
     */
    public static int getIntQueryParam(Uri uri, String queryKey, int defaultValue) {
        if (uri != null) {
            String parameter = uri.getQueryParameter(queryKey);
            // isDigitsOnly rejects signs, so "-1" falls back to the default. A digits-only value
            // beyond int range, such as "99999999999", makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(parameter) && TextUtils.isDigitsOnly(parameter)) {
                return Integer.parseInt(parameter);
            }
        }
        return defaultValue;
    }

    /**
     * createIntent - 根据路由创建Intent（无额外参数）
     *
     * @param context 上下文
     * @param route 路由地址
     * @return Intent对象
     */
    public static Intent createIntent(Context context, String route) {
        return createIntentWithParams(context, route, "");
    }

    /**
     * createIntentWithParams - 创建带参数的Intent
     * 目前仅支持打开WebView
     *
     * @param context 上下文
     * @param route 路由地址
     * @param params 附加参数
     * @return Intent对象或null
     */
    public static Intent createIntentWithParams(Context context, String route, String params) {
        // Null context or an empty route returns null before any parsing.
        if (context == null || TextUtils.isEmpty(route)) {
            return null;
        }

        Intent intent = null;
        Uri routerUri = null;
        try {
            routerUri = Uri.parse(route);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (routerUri != null) {
            // A route without a scheme, such as a bare path, gets a null scheme here, matches
            // neither branch and yields null.
            String scheme = routerUri.getScheme();
            if (TextUtils.equals(scheme, "app")) {
                // app:// 协议暂不生成Intent
                String host = routerUri.getHost();
                String path = routerUri.getPath();
                if (TextUtils.equals(host, "airclass")) {
                } else if (TextUtils.equals(host, "homework")) {
                }
            } else if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "zyb")) {
                // 处理WebView业务
                if (!route.contains("isWebCache=1")) {
                    // The guard above is a plain substring test on the whole route, so
                    // "isWebCache=10" also matches and suppresses the Intent.
                    intent = ZybWebActivity.createIntent(context, route);
                }
            }

            if (intent != null) {
                // 透传 needLogin 参数
                intent.putExtra("INPUT_NEED_LOGIN", getIntQueryParam(routerUri, "needLogin", 0));
            }
        }
        return intent;
    }

}
