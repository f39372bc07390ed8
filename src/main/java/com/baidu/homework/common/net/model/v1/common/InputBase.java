package com.baidu.homework.common.net.model.v1.common;

import com.baidu.homework.core.NetworkFacade;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request model input: the response class, the path, the method code (Volley's,
 * 1 = POST) and the parameters. toString gives the full GET-style URL.
 */
public abstract class InputBase {
    public Class<?> __aClass;
    public String __url;
    public int __method;
    private final Map<String, String> headers = new HashMap<>();

    public abstract Map<String, Object> getParams();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The parameters as "k=v" joined by "&", values URL-encoded; null values are left out.
     */
    public String getQuery() {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> params = getParams();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                try {
                    sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return NetworkFacade.resolveUrl(__url) + "?" + getQuery();
    }
}
