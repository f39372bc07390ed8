/*
 * Uploads a local file for a web page and answers with a JSON result. Type 1 does the upload here.
 * Type 2 is handed to the HybridManager web config, and other types get no reply. Every reply goes
 * through sendResult. Code 0 is success with the response body. Codes 1, 2 and 3 are failures:
 * network, missing file and other.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.NetUtils;
import com.syronix.appfactory.hybrid.UriPathResolver;
import com.syronix.web.HybridManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileAction extends WebAction {

    @Override
    public void onAction(final Activity activity, final JSONObject params, final HybridWebView.ReturnCallback callback)
            throws JSONException {
        if (activity == null || params == null) {
            sendResult(callback, 3, null);
            return;
        }

        // No connection yields code 1 with a null errMsg. JSONObject.put removes the key for a
        // null value, so the reply has only "fail".
        if (!NetUtils.isNetworkConnected()) {
            sendResult(callback, 1, null);
            return;
        }

        // A missing type is treated as 1.
        int uploadFileType = params.optInt("type", 1);
        if (uploadFileType == 1) {
            uploadFile(activity, params, callback);
        } else if (uploadFileType == 2) {
            HybridManager.getInstance().getWebConfig().uploadFile(activity, params, callback);
        }
    }

    /**
     * Success replies carry {"success":0,"data":...}. Failures carry {"fail":code,"errMsg":...}.
     * Only code 1 uses the caller's text as the message.
     */
    private void sendResult(HybridWebView.ReturnCallback callback, int code, String data) {
        JSONObject result = new JSONObject();
        try {
            if (code == 0) {
                result.put("success", code);
                result.put("data", data == null ? "" : data);
            } else {
                result.put("fail", code);
                if (code == 1) {
                    result.put("errMsg", data);
                } else if (code == 2) {
                    result.put("errMsg", "本地文件不存在");
                } else {
                    result.put("errMsg", "其他错误");
                }
            }
            callback.call(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadFile(final Activity activity, final JSONObject params, final HybridWebView.ReturnCallback callback) {
        String url = params.optString("url");
        String filePath = params.optString("filePath");
        String formData = params.optString("formData");
        String fileName = params.optString("fileName");

        // An empty url or filePath returns with no callback, so the page gets no reply.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }

        String path = Uri.parse(filePath).getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        // The file must exist and pass UriPathResolver.isPageFile. Otherwise the reply is code 2.
        if (!file.exists() || !UriPathResolver.isPageFile(activity, file)) {
            sendResult(callback, 2, null);
            return;
        }

        NetManager.SuccessListener successListener = new NetManager.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                sendResult(callback, 0, response != null ? response.toString() : "");
            }
        };

        NetManager.ErrorListener errorListener = new NetManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                sendResult(callback, 1, error.toString());
            }
        };


        UploadRequest request = new UploadRequest();
        request.__url = url;

        // 添加附带参数
        if (!TextUtils.isEmpty(formData)) {
            try {
                JSONObject formDataJson = new JSONObject(formData);
                Iterator<String> iterator = formDataJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = formDataJson.optString(key, "");
                    request.params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NetManager.upload(activity, request, fileName, file, successListener, errorListener);
    }

    /**
     * This request supplies the target URL and the mutable params map that NetManager.upload sends
     * with the file.
     */
    private static class UploadRequest extends InputBase {
        // the page's form fields, sent with the file as request parameters
        final Map<String, Object> params = new HashMap<String, Object>();

        public UploadRequest() {
            super();
            this.__aClass = Object.class;
        }

        @Override
        public Map<String, Object> getParams() {
            // This returns the live map, so entries added in uploadFile are what gets sent.
            return params;
        }

        /**
         * This builds url + "?" + "&key=value" for each entry. For example, "u" with {a:1} gives
         * "u?&a=1". Entry order follows the HashMap.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(__url);
            sb.append("?");
            Map<String, Object> params = getParams();
            for(String key : params.keySet()) {
                sb.append("&" + key + "=");
                sb.append(params.get(key));
            }
            return sb.toString();
        }
    }
}
