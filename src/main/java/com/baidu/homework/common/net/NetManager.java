package com.baidu.homework.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.homework.common.net.core.HttpCache;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.core.App;
import com.baidu.homework.core.NetworkFacade;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the request models: the URL from the provider's base URL and the model's path, the
 * model's params plus the provider's (login tokens, tips), the login cookies; the answer is the
 * envelope {"errNo":0,"errstr":"","data":{..}}, whose data is bound to the model class and handed
 * over on the main thread. A non-zero errNo goes to NetworkFacade.handleRequest, then to the error
 * listener as a NetError. Each request is tagged with its context for cancelRequests.
 */
public class NetManager {

    public interface SuccessListener<T> {
        void onResponse(T response);
    }

    public interface ResponseListener<T> extends SuccessListener<T> {
    }

    public interface SuccessCallback<T> extends SuccessListener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(NetError error);
    }

    public interface ErrorCallback extends ErrorListener {
    }

    /**
     * A file download's result, on the main thread.
     */
    public static abstract class DownloadListener {
        public void onResponse(File file) {
        }

        public void onErrorResponse(VolleyError error) {
        }
    }

    private static final NetManager INSTANCE = new NetManager();
    private static final Gson GSON = new Gson();
    private static final String BOUNDARY = "----NetManagerFormBoundary";
    private static RequestQueue queue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(HttpCache.getCache(context),
                    new BasicNetwork(NetworkFacade.getHttpStack()));
            queue.start();
        }
        return queue;
    }

    public static <T> Request<T> request(Context context, InputBase input, SuccessListener<T> listener,
                                         ErrorListener errorListener) {
        return send(context, new ModelRequest<T>(input.__method, input, listener, errorListener));
    }

    public static <T> Request<T> post(Context context, InputBase input, SuccessListener<T> listener,
                                      ErrorListener errorListener) {
        return send(context, new ModelRequest<T>(Request.Method.POST, input, listener, errorListener));
    }

    /**
     * Posts the model's params with a file, as multipart/form-data; the file goes under fileKey.
     */
    public static <T> Request<T> postFile(Context context, InputBase input, String fileKey, File file,
                                          SuccessListener<T> listener, ErrorListener errorListener) {
        ModelRequest<T> request = new ModelRequest<T>(Request.Method.POST, input, listener, errorListener);
        request.fileKey = fileKey;
        request.file = file;
        return send(context, request);
    }

    public static <T> Request<T> upload(Context context, InputBase input, String fileKey, File file,
                                        SuccessListener<T> listener, ErrorListener errorListener) {
        return postFile(context, input, fileKey, file, listener, errorListener);
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads the URL into the file at path (its folder is made).
     */
    public Request<File> download(final String path, String url, final DownloadListener listener) {
        Request<File> request = new Request<File>(Request.Method.GET, url, null) {
            @Override
            protected Response<File> parseNetworkResponse(NetworkResponse response) {
                File file = new File(path);
                try {
                    file.getParentFile().mkdirs();
                    java.io.FileOutputStream out = new java.io.FileOutputStream(file);
                    try {
                        out.write(response.data);
                    } finally {
                        out.close();
                    }
                    return Response.success(file, null);
                } catch (IOException e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(File file) {
                if (listener != null) {
                    listener.onResponse(file);
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        request.setShouldCache(false);
        return getQueue(App.getApplication()).add(request);
    }

    public static void cancelRequests(Context context) {
        if (queue != null) {
            queue.cancelAll(context);
        }
    }

    public static void unregister(Context context) {
        cancelRequests(context);
    }

    private static <T> Request<T> send(Context context, ModelRequest<T> request) {
        request.setTag(context);
        String url = NetworkFacade.buildUrl(request, request.getUrl());
        if (!TextUtils.isEmpty(url)) {
            request.rewrittenUrl = url;
        }
        return getQueue(context).add(request);
    }

    static class ModelRequest<T> extends Request<T> {
        private final InputBase input;
        private final SuccessListener<T> listener;
        private final ErrorListener errorListener;
        private final String body;
        private final ArrayList<String> cookies = new ArrayList<>();
        String rewrittenUrl;
        String fileKey;
        File file;

        ModelRequest(int method, InputBase input, SuccessListener<T> listener, ErrorListener errorListener) {
            super(method, buildUrl(method, input), null);
            this.input = input;
            this.listener = listener;
            this.errorListener = errorListener;
            StringBuilder sb = new StringBuilder(input.getQuery());
            NetworkFacade.appendParams(input, cookies, sb);
            body = sb.toString();
        }

        private static String buildUrl(int method, InputBase input) {
            String url = NetworkFacade.resolveUrl(input.__url);
            List<String> args = new ArrayList<>();
            NetworkFacade.collectTypeArgs(input.__aClass, args);
            if (method == Method.GET) {
                args.add(0, input.getQuery());
            }
            String query = TextUtils.join("&", args);
            return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        }

        @Override
        public String getUrl() {
            return rewrittenUrl != null ? rewrittenUrl : super.getUrl();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>(input.getHeaders());
            if (!cookies.isEmpty()) {
                headers.put("Cookie", TextUtils.join("; ", cookies));
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return file != null ? "multipart/form-data; boundary=" + BOUNDARY
                    : "application/x-www-form-urlencoded; charset=UTF-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (file != null) {
                return multipartBody();
            }
            return getMethod() == Method.GET ? null : body.replaceFirst("^&", "").getBytes(Charset.forName("UTF-8"));
        }

        private byte[] multipartBody() throws AuthFailureError {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.substring(0, eq)
                                + "\"\r\n\r\n" + URLDecoder.decode(pair.substring(eq + 1), "UTF-8") + "\r\n").getBytes("UTF-8"));
                    }
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                return out.toByteArray();
            } catch (IOException e) {
                throw new AuthFailureError("cannot read " + file, e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                JSONObject envelope = new JSONObject(text);
                int errNo = envelope.optInt("errNo", -1);
                if (errNo != 0) {
                    return Response.error(new NetError(RequestCallback.of(errNo, envelope.optString("errstr")), null));
                }
                String data = envelope.isNull("data") ? "{}" : envelope.get("data").toString();
                Object result = (input.__aClass == JSONObject.class || input.__aClass == Object.class)
                        ? new JSONObject(data) : GSON.fromJson(data, input.__aClass);
                return Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new NetError(RequestCallback.NETWORK_ERROR, e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            if (listener != null) {
                listener.onResponse(response);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            NetError netError = error instanceof NetError ? (NetError) error
                    : new NetError(RequestCallback.NETWORK_ERROR, error);
            NetworkFacade.handleRequest(this, netError.getErrorCode());
            if (errorListener != null) {
                errorListener.onErrorResponse(netError);
            }
        }
    }
}
