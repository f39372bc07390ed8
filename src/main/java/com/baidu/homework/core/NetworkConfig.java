/*
 * Contract a network layer reads for its base URL and path resolution, Volley HTTP stack, URL
 * rewriter, TLS socket factory and proxy, plus hooks to add parameters, post-process requests,
 * report events, encode and decode values, sign requests and set cookies. NetworkFacade forwards
 * every method to one registered instance, and NetworkConfigBase supplies defaults for all but
 * getBaseUrl.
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

public interface NetworkConfig {
    String getBaseUrl();

    String resolveUrl(String path);

    BaseHttpStack createHttpStack();

    HurlStack.UrlRewriter createUrlRewriter();

    SSLSocketFactory getSslSocketFactory();

    Proxy getProxy();

    void appendParams(InputBase input, ArrayList<String> pn, StringBuilder sb);

    void postProcessRequest(InputBase input, ResponseListener<?> listener);

    void reportEvent(String event, int errno, long consume, long timestamp);

    <T> T encode(T input);

    String decodeString(String input);

    <T> T encodeWithFlag(T input, boolean skip);

    void handleRequest(Request request, final RequestCallback callback);

    String getSignKey();

    void collectTypeArgs(Type type, List<String> list);

    String getProtocolVersion();

    void setCookies(String url);

    String buildUrl(Request request, String url);
}
