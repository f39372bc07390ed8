/*
 * Clears stored page data on request: type "0" clears H5Storage and the cached files, "1" only the
 * files, and "2" only H5Storage. File cleaning runs on a background thread. It deletes each cached
 * resource, removes the rows from the Room table and resets the stored size to 0, while a static
 * flag keeps a second clean from starting.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.core.App;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.H5Storage;
import com.syronix.appfactory.common.download.ResourceWriter;
import com.syronix.appfactory.common.helper.PreferenceHelper;
import com.syronix.appfactory.room.CacheDao;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheItem;
import com.syronix.offline.CacheKeyUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanPermanentStorageAction extends WebAction {

    private HybridWebView.ReturnCallback callback;
    private static volatile boolean cleaning = false;

    @Override
    public void onAction(Activity activity, JSONObject param, HybridWebView.ReturnCallback callback) throws JSONException {

        this.callback = callback;
        // A null param, or any other type value, sends no reply.
        if(param != null){
            String cleartype = param.optString("type");
            if (TextUtils.equals(cleartype, "0")){      // 清除 文件 和 LocalStorge
                H5Storage.clear();
                // errcode 0 means the file clean was started, not finished. errcode 1 means one
                // was already running, though with type "0" H5Storage was still cleared.
                sendErrcode(startClean() ? 0 : 1);
            }else if(TextUtils.equals(cleartype, "1")){ // 只清除 文件
                sendErrcode(startClean() ? 0 : 1);
            }else if(TextUtils.equals(cleartype, "2")){ // 只清除 LocalStorge
                H5Storage.clear();
                sendErrcode(0);
            }
        }

    }

    private boolean startClean(){

        if(cleaning){
            return false;
        }else{
            cleaning = true;
            cleanThread.start();
            return true;
        }

    }

    /**
     * Replies as a JSON string, for example {"errcode":0}.
     */
    private void sendErrcode(int err_code){
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errcode", err_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(result.toString());
    }

    Thread cleanThread = new Thread("cleanCacheThread"){
        @Override
        public void run() {
            super.run();
            CacheDatabase cacheDatabase = CacheDatabase.getInstance(BaseApplication.getAppContext());
            CacheDao cacheDao = cacheDatabase.getCacheDao();
            List<CacheItem> list = cacheDao.getAll();
            for(CacheItem cacheItem : list){
                // The file name comes from the cache key of the URL; the delete call gets it
                // together with the URL and "utf-8".
                String eTag = CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(cacheItem.getUrl()));
                ResourceWriter.deleteResource(cacheItem.getUrl(), eTag, "utf-8");
            }
            // Rows are deleted only after every file delete has been attempted.
            cacheDao.deleteAll(list);
            PreferenceHelper.getKidPreferences(App.getApplication()).put("PermanentStorageSize", Integer.valueOf(0));
            // Cleared last, so a new clean can start only after the size was reset.
            cleaning = false;
        }
    };

}
