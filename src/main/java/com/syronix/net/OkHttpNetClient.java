/*
 * executeRequest turns each Volley request into an OkHttp request with the same URL, headers,
 * method and body. It runs the request on the calling thread with the given client and returns the
 * status, headers and whole body as Volley's HttpResponse.
 */
package com.syronix.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP stack carried by OkHttp, so the client's interceptors see every request.
 */
public class OkHttpNetClient extends BaseHttpStack {
    private final OkHttpClient client;

    public OkHttpNetClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            // header replaces any earlier value for the same name, so additionalHeaders, set after
            // the request's own headers, win on a clash.
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : additionalHeaders.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // Volley gives null when the request has no body; the content type is then not needed.
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        if (requestBody == null && request.getMethod() == Request.Method.POST) {
            // OkHttp refuses a POST without a body, so an empty one is sent.
            requestBody = RequestBody.create(null, new byte[0]);
        }
        builder.method(methodName(request.getMethod()), requestBody);
        Response response = client.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            // Repeated header names stay as separate entries, in response order.
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        // bytes reads the whole body into memory; a missing body becomes an empty array.
        return new HttpResponse(response.code(), headers, responseBody == null ? new byte[0] : responseBody.bytes());
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            // Any other method code, such as Volley's HEAD or PATCH, is sent as GET.
            default:
                return "GET";
        }
    }
}
