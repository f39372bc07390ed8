/*
 * Tells the page which of its resource URLs are missing from the Room cache table. onAction hands
 * the list to an AsyncTask that reads all cached URLs off the main thread and keeps the entries
 * whose "url" is not cached. sendResult then replies with errcode, isCached and that list as a
 * JSON string. A static flag allows one check at a time across instances.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.os.AsyncTask;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.room.CacheDao;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPreloadResourceAction extends WebAction {

    private PreloadCheckTask preloadTask;
    private HybridWebView.ReturnCallback callback;
    /**
     * Set in onPreExecute and cleared in deliverResult, so a call made while a check runs gets
     * errcode 1 at once.
     */
    private static volatile boolean running = false;

    @Override
    public void onAction(Activity activity, JSONObject param, HybridWebView.ReturnCallback callback) throws JSONException {
        // A new task per call, since an AsyncTask instance can execute only once.
        preloadTask = new PreloadCheckTask();
        this.callback = callback;
        // Without "resourceList" the action sends no reply.
        if (param != null && param.has("resourceList")) {
            JSONArray preloadList = param.getJSONArray("resourceList");

            // An empty list answers errcode 1, and sendResult reports isCached true because the
            // list is empty.
            if (preloadList == null || preloadList.length() == 0) {
                sendResult(1, new JSONArray());
                return;
            }

            if (running){
                sendResult(1, new JSONArray());
            }else {
                preloadTask.execute(preloadList);
            }

        }

    }

    private void sendResult(int errcode, JSONArray list){

        JSONObject result = new JSONObject();
        try {
            result.put("errcode", errcode);
            // isCached is true exactly when no uncached entry is left, including the error replies
            // that carry an empty list.
            result.put("isCached", list.length() == 0);
            result.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(result.toString());

    }

    /**
     * 加载缓存表格中的所有URL
     */
    private Set<String> loadCachedUrls() {
        Set<String> urls = new HashSet<>();
        // Called from doInBackground, so this database read runs on the worker thread.
        CacheDatabase cacheDatabase = CacheDatabase.getInstance(BaseApplication.getAppContext());
        CacheDao cacheDao = cacheDatabase.getCacheDao();
        List<CacheItem> list = cacheDao.getAll();
        if (list != null && list.size() > 0) {
            for (CacheItem item : list) {
                // 文件缓存即使不存在，也算缓存
                urls.add(item.getUrl());
            }
        }

        return urls;
    }

    class PreloadCheckTask extends AsyncTask<JSONArray, Void, CacheResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
        }

        @Override
        protected CacheResult doInBackground(JSONArray... params) {
            return filterUncached(params);
        }

        @Override
        protected void onPostExecute(CacheResult result) {
            deliverResult(result);
        }

        protected CacheResult filterUncached(JSONArray... params) {
            CacheResult result;
            try {
                JSONArray jArray = params[0];
                int length = jArray.length();
                Set<String> cachedUrls = loadCachedUrls();

                JSONArray jNoCacheArray = new JSONArray();

                // Example: [{"url":"a"},{"url":"b"}] with only "a" cached gives [{"url":"b"}],
                // errcode 0 and isCached false. An entry without "url" is compared as "".
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    String key = obj.optString("url");
                    boolean isCached = cachedUrls.contains(key);
                    if (!isCached) {
                        jNoCacheArray.put(obj);
                    }
                }

                result = new CacheResult(0, jNoCacheArray);

            } catch (JSONException e) {
                e.printStackTrace();
                // An element that is not an object ends the whole check with errcode 1 and an
                // empty list.
                result = new CacheResult(1, new JSONArray());
            }

            return result;
        }

        protected void deliverResult(CacheResult result) {
            // Runs on the main thread from onPostExecute, and the flag is cleared before replying.
            super.onPostExecute(result);
            running = false;
            sendResult(result.errcode, result.list);
        }

    }

    public class CacheResult {
        public int errcode;
        public JSONArray list;

        public CacheResult(int errcode, JSONArray list) {
            this.errcode = errcode;
            this.list = list;
        }
    }

}
