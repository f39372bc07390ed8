/*
 * Downloads a list of resources sent by the page through the shared ResourceDownloader and reports
 * back to the page while it runs. The action registers itself as the downloader's
 * ResourceCallback; onProgress becomes "progress" messages or a final success "result", and
 * onFinish a failure "result". Each reply is a JSON string of {"action_type", "data"}, and each
 * result unregisters this action from the downloader.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.download.ResourceCallback;
import com.syronix.appfactory.common.download.ResourceDownloader;
import com.syronix.appfactory.common.download.ResourceItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载下载资源
 *
 */
public class PreloadResourceAction extends WebAction implements ResourceCallback {
    /**
     * Saved on every onAction so the later downloader callbacks can answer the page that started
     * the latest preload.
     */
    HybridWebView.ReturnCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        this.callback = callback;
        // Without a resourceList key the page gets no message at all; an empty list is reported as
        // success at once.
        if (params == null || !params.has("resourceList")) {
            return;
        }
        JSONArray resourceList = params.getJSONArray("resourceList");
        if (resourceList == null || resourceList.length() == 0) {
            reportResult(true);
        } else {
            final int maxCount = resourceList.length();
            final ArrayList<ResourceItem> resourceItemList = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                ResourceItem item = new ResourceItem();
                resourceItemList.add(item);
                JSONObject resObj = resourceList.getJSONObject(i);
                item.url = resObj.optString("url");
                // url and prefix become "" when absent; prefix is stored as localPath unchanged.
                item.localPath = resObj.optString("prefix");
            }
            ResourceDownloader downloader = ResourceDownloader.getInstance();
            downloader.setCallback(this);
            downloader.start(resourceItemList);
        }
    }


    /**
     * 上报下载进度
     */
    private void reportProgress(float progress) {
        JSONObject jsonMsg = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("progress", progress);
            jsonMsg.put("action_type", "progress");
            jsonMsg.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends {"action_type":"progress","data":{"progress":p}} as text, e.g. 3 of 4 done gives p
        // = 0.75.
        callback.call(jsonMsg.toString());
    }

    private void reportResult(boolean isSuccess){
        JSONObject jsonMsg = new JSONObject();
        JSONObject jsonData = new JSONObject();
        int result = isSuccess ? 0 : 1;
        try {
            jsonData.put("result", result);
            jsonMsg.put("action_type", "result");
            jsonMsg.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jsonMsg.toString());
        // Unregisters this action from the downloader once a result has been sent.
        ResourceDownloader.getInstance().clearCallback();
    }
    @Override
    public void onProgress(int successCount, int totalCount) {
        // Equal counts, including 0 of 0, end with success; a successCount above totalCount sends
        // nothing.
        if (successCount == totalCount) { // 进度已全部加载完成
            reportResult(true);
        } else if (successCount < totalCount && totalCount > 0) { // 正在加载中
            float progress = successCount * 1.0f / (float) totalCount;
            reportProgress(progress);
        }
    }

    @Override
    public void onFinish() {
        // onFinish reports result 1, the failure code.
        reportResult(false);
    }
}
