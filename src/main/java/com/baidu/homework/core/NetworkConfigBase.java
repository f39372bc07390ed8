/*
 * Default NetworkConfig that leaves only getBaseUrl abstract. Its hook methods do nothing, and the
 * getters for the socket factory, proxy, URL rewriter and built URL return null, as do both encode
 * methods. The HTTP stack is a new HurlStack, and resolveUrl joins relative paths onto getBaseUrl.
 * A subclass overrides just the pieces it needs.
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

public abstract class NetworkConfigBase implements NetworkConfig {

    /**
     * An absolute URL stays as it is; a path is put after the base URL.
     */
    @Override
    public String resolveUrl(String url) {
        // Any string starting with "http", including "https", counts as absolute. A path "/q" with
        // base B becomes B + "/q" with no slash added or removed, and a null url throws
        // NullPointerException.
        return url.startsWith("http") ? url : getBaseUrl() + url;
    }

    @Override
    public BaseHttpStack createHttpStack() {
        // A fresh HurlStack on each call; nothing is cached here.
        return new HurlStack();
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        return null;
    }

    @Override
    public Proxy getProxy() {
        return null;
    }

    @Override
    public void appendParams(InputBase input, ArrayList<String> pn, StringBuilder sb) {
    }

    @Override
    public void postProcessRequest(InputBase input, ResponseListener<?> listener) {
    }

    @Override
    public void reportEvent(String event, int errno, long consume, long timestamp) {
    }

    @Override
    public <T> T encode(T input) {
        return null;
    }

    @Override
    public <T> T encodeWithFlag(T input, boolean skip) {
        return null;
    }

    @Override
    public String decodeString(String input) {
        return encode(input);
    }

    @Override
    public void handleRequest(Request request, final RequestCallback callback) {
    }

    @Override
    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    @Override
    public void collectTypeArgs(Type type, List<String> list) {
    }

    @Override
    public String getProtocolVersion() {
        return "10";
    }

    @Override
    public void setCookies(String url) {
    }

    @Override
    public String buildUrl(Request request, String url) {
        return null;
    }

    @Override
    public HurlStack.UrlRewriter createUrlRewriter() {
        return null;
    }
}
