/*
 * Sends signed form POSTs to the login server and turns each reply into an SdkRequest subclass.
 * request joins a base URL with the spec's path and signs the parameters. The signature is a
 * SHA-256 hex digest of the sorted key=value pairs, the current Unix seconds and the app token. It
 * then adds time and token to the parameters and posts them asynchronously with OkHttp. Replies
 * are parsed on OkHttp's thread. postSuccess and postError post each outcome to the main-thread
 * handler inside SafeRunnable, so callbacks run on the main thread.
 */
package app.login.api;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.AppConfig;
import app.login.thread.HexEncoder;
import app.login.thread.MainThread;
import app.login.thread.SafeRunnable;
import com.dradenor.saas.login.request.SdkRequest;

public class LoginApi {

    public LoginApi() { }

    public static void postSuccess(final LoginApi api, final ResultCallback callback, final SdkRequest result) {
        Runnable runnable = new SuccessRunnable(api, callback, result);
        // Wrapping in SafeRunnable makes an exception thrown by the callback print instead of
        // propagating out of the main-thread handler.
        MainThread.mainHandler.post(new SafeRunnable(runnable));
    }

    public static void postError(final LoginApi api, final ResultCallback callback, final int code, final String message) {
        Runnable runnable = new ErrorRunnable(api, callback, code, message);
        MainThread.mainHandler.post(new SafeRunnable(runnable));
    }

    public <U extends SdkRequest> void request(final SdkRequest.RequestSpec requestSpec, final Class<U> type,
                                               final ResultCallback<U> callback) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        String url = (AppConfig.Holder.instance.testMode ? "https://test431.example" : AppConfig.Holder.instance.baseUrl)
                + requestSpec.path();
        // This map is written to below, when time and token are added, so it must accept put.
        Map<String, String> params = requestSpec.params();

        // 生成签名
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        Object[] keys = params.keySet().toArray();
        // Sorting makes the signature independent of map order; for example, {b=2, a=1} is signed
        // as "a=1&b=2".
        Arrays.sort(keys);
        for (Object k : keys) {
            if (!isFirst) {
                sb.append("&");
            } else {
                isFirst = false;
            }
            String v = params.get(k);
            sb.append(k).append("=").append(v);
        }

        // Whole seconds since the epoch; for example, 1234567890123 ms becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String appToken = AppConfig.Holder.instance.token;
        String token = "";
        try {
            // Pairs, time and app token are joined with no separator, for example "a=1&b=2" +
            // "1234567890" + token.
            String originToken = sb.toString() + time + appToken;
            MessageDigest msgDigest;
            msgDigest = MessageDigest.getInstance("SHA-256");
            msgDigest.update(originToken.getBytes("UTF-8"));
            // If either exception occurs, token stays empty and the request is still sent.
            token = HexEncoder.encode(msgDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // These are added after signing, so time and token are not among the signed pairs.
        params.put("time", time);
        params.put("token", token);

        FormBody.Builder builder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.add(entry.getKey(), entry.getValue());
        }

        FormBody body = builder.build();

        //new request
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        //和服务器建立连接
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure with no response is reported as code -1 with an empty message.
                postError(LoginApi.this, callback, -1, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    response.close();
                    // For any status other than 200, the HTTP status code and reason phrase are
                    // passed as the error.
                    postError(LoginApi.this, callback, response.code(), response.message());
                    return;
                }
                U result = null;
                try {
                    // Needs an accessible no-argument constructor; if that fails, result stays
                    // null and the dereference below is caught as NullPointerException, reporting
                    // -1.
                    result = type.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                ResponseBody responseBody = response.body();
                if (response.body() == null) {
                    // When the body is null, this returns without calling the callback.
                    return;
                }
                try {
                    JSONObject responseJsonObject = new JSONObject(responseBody.string());
                    int errNo = responseJsonObject.getInt("errNo");
                    String errorString = responseJsonObject.getString("errstr");
                    String sid;
                    String pkg;
                    // errNo 0 counts as success: data.zybipscas is stored as sid and data.expire
                    // as pkg; any other errNo is passed on with errstr.
                    if (errNo == 0) {
                        JSONObject data = responseJsonObject.getJSONObject("data");
                        sid = data.getString("zybipscas");
                        pkg = data.getString("expire");
                        result.sid = sid;
                        result.pkg = pkg;
                        postSuccess(LoginApi.this, callback, result);
                    } else {
                        postError(LoginApi.this, callback, errNo, errorString);
                    }
                } catch (NullPointerException | JSONException | IOException e) {
                    e.printStackTrace();
                    // A missing key, invalid JSON or a failed read is reported as -1 with an empty
                    // message.
                    postError(LoginApi.this, callback, -1, "");
                }
            }
        });
    }

    public interface ResultCallback<T extends SdkRequest> {
        void onSuccess(final T result);

        void onError(final int errorCode, final String errMsg);
    }
}
