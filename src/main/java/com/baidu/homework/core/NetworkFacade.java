/*
 * Static entry point that forwards each call to a single NetworkConfig stored process-wide by
 * setProvider. setProvider must run before any other method, or the call throws
 * NullPointerException. Apart from encodeWithFlag, which negates its flag, arguments and results
 * pass through unchanged, so behaviour depends entirely on the registered provider.
 */
package com.baidu.homework.core;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.Request;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.net.NetManager.ResponseListener;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.android.volley.toolbox.BaseHttpStack;

import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class NetworkFacade {

    /**
     * Shared by every caller in the process; there is one provider at a time.
     */
    private static NetworkConfig provider;

    /**
     * Replaces the provider for all later calls; null is accepted and makes every later call
     * throw.
     */
    public static void setProvider(NetworkConfig provider) {
        NetworkFacade.provider = provider;
    }

    public static String getBaseUrl() {
        return provider.getBaseUrl();
    }

    public static String resolveUrl(String path) {
        return provider.resolveUrl(path);
    }

    public static BaseHttpStack getHttpStack() {
        // Calls createHttpStack each time, so with NetworkConfigBase every call yields a new
        // HurlStack.
        return provider.createHttpStack();
    }

    public static HurlStack.UrlRewriter getUrlRewriter() {
        return provider.createUrlRewriter();
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return provider.getSslSocketFactory();
    }

    public static Proxy getProxy() {
        return provider.getProxy();
    }

    public static void appendParams(InputBase input, ArrayList<String> pn, StringBuilder sb) {
        provider.appendParams(input, pn, sb);
    }

    public static void postProcessRequest(InputBase input, ResponseListener<?> listener) {
        provider.postProcessRequest(input, listener);
    }

    public static void reportEvent(String event, int errno, long consume, long timestamp) {
        provider.reportEvent(event, errno, consume, timestamp);
    }

    public static <T> T encode(T raw) {
        return provider.encode(raw);
    }

    public static String decodeString(String raw) {
        return provider.decodeString(raw);
    }

    /**
     * For example encodeWithFlag(x, true) calls provider.encodeWithFlag(x, false).
     */
    public static <T> T encodeWithFlag(T raw, boolean encodeEnabled) {
        // The provider's parameter is a skip flag, so it gets the negated flag.
        return provider.encodeWithFlag(raw, !encodeEnabled);
    }

    public static void handleRequest(Request request, final RequestCallback callback) {
        provider.handleRequest(request, callback);
    }

    public static void collectTypeArgs(Type type, List<String> typeArgs) {
        provider.collectTypeArgs(type, typeArgs);
    }

    public static void setCookies(String url) {
        provider.setCookies(url);
    }

    public static String getSignKey() {
        return provider.getSignKey();
    }

    public static String getProtocolVersion() {
        return provider.getProtocolVersion();
    }

    public static String buildUrl(Request request, String domain) {
        return provider.buildUrl(request, domain);
    }
}
