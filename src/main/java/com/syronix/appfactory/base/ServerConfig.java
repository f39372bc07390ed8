/*
 * Holds the selected host and route environments as static state and builds URLs from them.
 * initNetwork restores the debug-screen choices from preferences before registering a
 * NetworkConfig, whose constructor reads the restored base URL. getBaseUrl and resolveUrl read
 * hostEnv on every call, so a later setHostEnv changes each URL built afterwards. Changing the
 * host also clears the app cache.
 */
package com.syronix.appfactory.base;

import android.text.TextUtils;

import com.baidu.homework.common.net.core.NetConfig;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.NetworkFacade;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appfactory.common.cache.AppCacheManager;
import com.syronix.appfactory.debug.DebugPreferences;
import com.dradenor.lib.LibPreference;
import com.tencent.smtt.sdk.QbSdk;

public class ServerConfig {

    /**
     * baseUrl is mutable, and initNetwork overwrites TEMP's with the stored value.
     */
    public enum HostEnv {
        ONLINE("http://www.hostalpha.example"),
        KIDMAIN_DOCKER("http://app-docker.hostbeta.example"),
        TEMP("http://www.hostalpha.example");

        public String baseUrl;

        HostEnv(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public String toString() {
            // The selected constant prints in brackets, e.g. "[ONLINE]", and the others print
            // their bare name.
            return this == hostEnv ? "[" + name() + "]" : name();
        }
    }

    public enum RouteEnv {
        DOCKER("http://route-docker.hostbeta.example/static/sparta/route/jinli_v2.json"),
        ONLINE("https://cdn.hostgamma.example/static/sparta/route/jinli_v2.json"),
        EDID(""), TIPS("https://www.hostdelta.example/static/sparta/route/jinli_v2.json?__tips__=1");
        public String routeUrl;

        RouteEnv(String url) {
            // An empty URL (EDID) reads the stored edited value when the enum is initialized. If
            // that is empty too, a fixed fallback route URL is used.
            if (TextUtils.isEmpty(url)) {
                url = (new DebugPreferences(BaseApplication.application)).getString("edit_router_value", "");
            }

            this.routeUrl = TextUtils.isEmpty(url) ? "https://cdn.hostgamma.example/static/sparta/route/kid.json" : url;
        }

        @Override
        public String toString() {
            return this == routeEnv ? "[" + this.name() + "]" : this.name();
        }
    }

    static HostEnv hostEnv;
    public static RouteEnv routeEnv;

    static {
        // Both default to ONLINE until initNetwork or a setter changes them.
        hostEnv = HostEnv.ONLINE;
        routeEnv = RouteEnv.ONLINE;
    }

    //获取所在domain host
    public static String getBaseUrl() {
        DebugPreferences debugPreferences = new DebugPreferences(BaseApplication.application);
        boolean isHttps = debugPreferences.getBoolean("use_https", true);
        if (isHttps) {
            if (hostEnv == HostEnv.ONLINE) {
                return hostEnv.baseUrl.replace("http://www.hostalpha.example", "https://www.hostalpha.example");
            } else {
                return hostEnv.baseUrl.replace("http://", "https://");
            }
        }
        return hostEnv.baseUrl;
    }

    //初始化网络
    public static void initNetwork() {
        // The environment chosen on the debug screen, TEMP with the base URL typed there, stays
        // chosen after a restart.
        String env = StartUpPreferences.getInstance().getString("env", "");
        if (!TextUtils.isEmpty(env)) {
            // valueOf throws IllegalArgumentException if the stored name matches no constant.
            hostEnv = HostEnv.valueOf(env);
            if (hostEnv == HostEnv.TEMP) {
                hostEnv.baseUrl = StartUpPreferences.getInstance().getString("env_content", hostEnv.baseUrl);
            }
        }
        // The route environment and the tips switch chosen there are restored the same way.
        DebugPreferences debugPreferences = new DebugPreferences(BaseApplication.application);
        String router = debugPreferences.getString("router_url", "");
        if (!TextUtils.isEmpty(router)) {
            routeEnv = RouteEnv.valueOf(router);
            if (routeEnv == RouteEnv.EDID) {
                // The value read here replaces the URL set when the enum was constructed, even
                // when it is empty.
                routeEnv.routeUrl = debugPreferences.getString("edit_router_value", "");
            }
        }
        NetConfig.setTipsEnabled(debugPreferences.getBoolean("tips", false));
        // "强制使用系统内核": pages use the system web view, not X5
        if (!debugPreferences.getBoolean("x5", true)) {
            QbSdk.forceSysWebView();
        }
        NetworkFacade.setProvider(new NetworkConfig());
    }

    public static HostEnv getHostEnv() {
        return hostEnv;
    }

    public static RouteEnv getRouteEnv() {
        return routeEnv;
    }

    public static void setHostEnv(HostEnv env) {
        // Reselecting the current environment does nothing and keeps the cache.
        if (hostEnv != env) {
            hostEnv = env;
            AppCacheManager.getInstance().clear();
        }
    }

    public static void setRouteEnv(RouteEnv env) {
        routeEnv = env;
    }


    //homework地址处理方法
    public static String resolveUrl(String url) {
        // Any URL starting with "http" passes through unchanged. On ONLINE, "plat" paths go to a
        // fixed host, with the scheme taken from the HTTPS preference and the leading slash
        // dropped. Otherwise the base URL is prefixed, e.g. "/a" becomes base + "/a".
        if (!url.startsWith("http")) {
            if (hostEnv == HostEnv.ONLINE && (url.startsWith("plat") || url.startsWith("/plat"))) {
                url = (PreferenceUtils.getBoolean(LibPreference.HTTPS) ? "https:" : "http:") + "//h5.hostalpha.example/" + (url.startsWith("/plat") ? url.substring(1) : url);
            } else {
                url = getBaseUrl() + url;
            }
        }
        return url;
    }
}
