/*
 * Shared route table mapping route strings to page addresses. init starts a background download
 * from the configured route URL. A successful JSON response replaces the table, and resolve looks
 * routes up, falling back to the route itself.
 */
package com.syronix.router;

import android.text.TextUtils;

import com.syronix.web.HybridManager;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 路由表：把 zyb:// 路由换成页面地址。表是一个 JSON 对象 {路由: 地址}，从 WebConfig.getRouteUrl 下载
 */
public class RouterManager {
    private static final RouterManager INSTANCE = new RouterManager();
    /**
     * Shared between the download thread and callers of resolve.
     */
    private final Map<String, String> routes = new ConcurrentHashMap<>();

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        loadRouter(HybridManager.getInstance().getWebConfig().getRouteUrl());
    }

    /**
     * 在后台下载并替换路由表；失败时保留原表
     */
    public void loadRouter(final String routerUrl) {
        // An empty or null URL starts no download and keeps the current table.
        if (TextUtils.isEmpty(routerUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response is closed by try-with-resources; a non-2xx reply, a missing body or
                // invalid JSON leaves the table unchanged, because parsing finishes before
                // setRoutes clears anything.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(routerUrl).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        setRoutes(new JSONObject(response.body().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "router").start();
    }

    /**
     * Replaces all entries, so an empty JSON object empties the table; optString turns non-string
     * values into their text.
     */
    void setRoutes(JSONObject table) {
        routes.clear();
        Iterator<String> keys = table.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            routes.put(key, table.optString(key));
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getRoutes() {
        return routes;
    }

    /**
     * 表中没有的路由原样返回
     */
    public String resolve(String route) {
        if (route == null) {
            return null;
        }
        String url = routes.get(route);
        // A missing or empty mapping returns the input, so route "a" with no entry resolves to
        // "a".
        return TextUtils.isEmpty(url) ? route : url;
    }
}
