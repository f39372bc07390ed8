/*
 * Keeps up to ten hybrid pages' web views in a least-recently-used cache keyed by their container,
 * and saves the state of pages pushed out so they can be restored when shown again. Pages enter
 * through addToCache, come back through restore, and leave through removeFromCache or trim. Only
 * eviction by the cache saves a bundle into destroyedStates, while explicit removal drops any
 * saved bundle. One shared instance also tracks the web view in front and relays the local
 * download-finished broadcast to it.
 */
package com.syronix.appfactory.hybrid.constraint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.LruCache;

import com.baidu.homework.core.App;
import com.syronix.common.web.WebView;
import com.syronix.widget.CacheHybridWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class HybridViewCache {

    private static final String TAG = "c";

    /**
     * LruCache counts one per entry by default, so this limit is ten pages.
     */
    private final int maxSize = 10;

    private WebViewLruCache cache;

    private CacheHybridWebView currentWebView;

    private ArrayMap<HybridContainer, WebViewBundle> destroyedStates = new ArrayMap<>();

    private static class InstanceHolder {
        private static HybridViewCache instance = new HybridViewCache();
    }

    public static HybridViewCache getInstance() {
        return InstanceHolder.instance;
    }

    private HybridViewCache() {
        cache = new WebViewLruCache(maxSize);

        receiver = new DownloadFinishedReceiver();
        // The application must exist when the instance is first requested, since its context
        // registers the receiver.
        LocalBroadcastManager.getInstance(App.getApplication())
                .registerReceiver(receiver, new IntentFilter("zyb.intent.action.DOWNLOAD_FINISHED"));
    }

    public void addToCache(HybridContainer hybridContainer, WebView webView) {
        if (hybridContainer == null || webView == null) {
            return;
        }
        cache.put(hybridContainer, webView);
    }

    /**
     * cache.remove reports the entry as not evicted, so no state is saved; if the page was no
     * longer cached it had been evicted, and its saved bundle is dropped.
     */
    public void removeFromCache(HybridContainer hybridContainer) {
        WebView removed = cache.remove(hybridContainer);
        if (removed == null) {
            // 缓存中也没有了
            destroyedStates.remove(hybridContainer);
        }
    }

    public void restore(HybridContainer hybridContainer) {
        // 从保存的 bundle 里面恢复
        WebViewBundle bundle = destroyedStates.remove(hybridContainer);
        // The bundle leaves destroyedStates either way, so with a null web view it is lost; a page
        // that was never evicted has no bundle and nothing happens.
        if (bundle != null && hybridContainer.getWebView() != null) {
           hybridContainer.restoreState(bundle);
           cache.put(hybridContainer, hybridContainer.getWebView());
        }
    }

    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        if (cache != null && cache.size() > 0) {
            // snapshot is ordered from least to most recently accessed, so URLs come back in that
            // order, with empty or null URLs given as "".
            LinkedHashMap<HybridContainer, WebView> snapshot = (LinkedHashMap<HybridContainer, WebView>) cache.snapshot();
            Set<HybridContainer> keys = snapshot.keySet();
            for (HybridContainer hybridContainer : keys) {
                String url = hybridContainer.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                urls.add(url);
            }
        }
        return urls;
    }

    public CacheHybridWebView getCurrentWebView() {
        return currentWebView;
    }

    public void setCurrentWebView(CacheHybridWebView currentWebView) {
        this.currentWebView = currentWebView;
    }

    public void trim(int trimCount) {
        int size = cache.size();
        if (trimCount <= 0 || trimCount > size ) {
            return;
        }
        // Iterates a snapshot copy, so removing entries inside the loop does not disturb it. The
        // last trimCount keys in access order are removed and released: with size 5 and trimCount
        // 2, i reaches 3 and 4, the two most recently accessed pages.
        LinkedHashMap<HybridContainer, WebView> snapshot = (LinkedHashMap<HybridContainer, WebView>) cache.snapshot();
        Set<HybridContainer> keys = snapshot.keySet();
        int i = 0;
        for (HybridContainer key : keys) {
            if (i++ >= (size - trimCount)) {
                removeFromCache(key);
                key.release();
            }
        }
    }

    private class WebViewLruCache extends LruCache<HybridContainer, WebView> {

        public WebViewLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Called on eviction, on remove and when put replaces a key; only eviction, with evicted
         * true, saves state, so trimmed or removed pages cannot be restored.
         */
        @Override
        protected void entryRemoved(boolean evicted, HybridContainer key, WebView oldValue, WebView newValue) {
            saveEvicted(evicted, key, oldValue, newValue);
        }

        protected void saveEvicted(boolean evicted, HybridContainer hybridContainer, WebView oldValue, WebView newValue) {
            if (evicted) {
                WebViewBundle webViewBundle = new WebViewBundle();
                hybridContainer.saveState(webViewBundle);
                destroyedStates.put(hybridContainer, webViewBundle);
            }
        }
    }


    private DownloadFinishedReceiver receiver;

    private static class DownloadFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "zyb.intent.action.DOWNLOAD_FINISHED")) {
                HybridViewCache instance = HybridViewCache.getInstance();
                CacheHybridWebView currentWebView = instance.getCurrentWebView();
                // Only the page last resumed gets the onUpdateReady action; with no current web
                // view the broadcast is ignored.
                if (currentWebView != null) {
                    String notifyMessage = "{\"action_type\":\"onUpdateReady\",\"data\":\"\"}";
                    currentWebView.sendAction(notifyMessage);
                }
            }
        }
    }
}
