/*
 * Downloads batches of resources into the offline cache through one shared instance, one batch at
 * a time. start copies the list and submits a Dispatcher to a new five-thread pool. The Dispatcher
 * evicts expired cache rows, drops items whose URL is already recorded and submits a DownloadTask
 * for each remaining item. Each success raises the finished count toward the total, while the
 * first failure stops the whole batch. Events are posted to the main looper, and tasks carry their
 * batch number so that reports from an earlier batch are ignored.
 */
package com.syronix.appfactory.common.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.syronix.hybrid.util.HybridResourceUtil;
import com.syronix.offline.CacheKeyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceDownloader {

    // 总任务数
    private int total = 0;
    // 已完成任务数
    private int finished = 0;
    // 整个管理器是否在运行
    private volatile boolean running = false;
    // 当前是第几个批次
    private int batchId = 0;
    private ExecutorService executor;
    private ResourceCallback callback;
    /**
     * Filled on the calling thread in start and read by the Dispatcher on a pool thread.
     */
    private List<ResourceItem> pendingItems = new ArrayList<>();
    private Handler mainHandler;

    private static class Holder {
        private static final ResourceDownloader instance = new ResourceDownloader();
    }

    private ResourceDownloader() {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread reports.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ResourceDownloader getInstance() {
        return Holder.instance;
    }

    /**
     * 启动一批下载 <br>
     * 列表为空时直接回调进度(0, 0); 上一批仍在运行时直接结束并回调onFinish <br>
     * 最多5个并发, 已缓存的url不再下载 <br>
     *
     * @param operations 要下载的资源列表
     */
    public void start(List<ResourceItem> operations) {
        if (operations == null || operations.size() == 0) {
            postProgress(0, 0);
            return;
        }

        if (!running) {
            finished = 0;
            pendingItems.clear();
            pendingItems.addAll(operations);
            running = true;
            // Tasks keep the id that was current when they were made; after a later start, a late
            // report from batch 1 sees batchId 2 and is dropped.
            batchId++;
            executor = Executors.newFixedThreadPool(5);
            try {
                executor.execute(new Dispatcher());
            } catch (Exception e) {
                onBatchEnd(-1);
            }
        } else {
            // The running batch goes on: only this call ends, with onFinish.
            postFinish();
        }
    }

    /**
     * 修改当前的回调函数
     * @param cb 要修改的回调对象
     */
    public void setCallback(ResourceCallback cb) {
        // Posted events read this field when they run on the main thread, so clearing it also
        // drops events already queued.
        callback = cb;
    }

    /**
     * 清空当前的回调函数
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * 协助更新 已下载数
     * 已完成 >= 总数 时, 资源下载器结束状态更新并关闭线程池
     */
    private synchronized void onItemFinished(int batch) {
        // synchronized because up to five pool threads finish items at once. A task of an ended
        // batch no longer counts.
        if (batch != batchId) {
            return;
        }
        // Only successes count: with total 3, the third success posts (3, 3), then running goes
        // false and the pool is shut down, which lets queued work finish.
        ++finished;
        postProgress(finished, total);
        if (finished >= total) {
            running = false;
            executor.shutdown();
        }
    }

    /** 向主线程发送挂到队尾: 更新进度  **/
    private void postProgress(int finished, int total) {
        if (callback != null) {
            mainHandler.post(() -> dispatchProgress(finished, total));
        }
    }

    /** 主线程任务: 触发一下更新回调 **/
    private void dispatchProgress(int finished, int total) {
        if (callback != null) {
            callback.onProgress(finished, total);
        }
    }

    /**
     * 结束下载: -1 直接结束, 否则只结束对应的当前批次并关闭线程池, 之后回调onFinish
     * @param batchId batchId值
     */
    private void onBatchEnd(int batchId) {
        if (batchId == -1) {
            // full stop
            running = false;
            postFinish();
        } else if (batchId == this.batchId) {
            // batch stop
            running = false;
            if (!executor.isShutdown()) {
                // shutdownNow drops queued tasks and interrupts running ones, so one failure ends
                // the rest of the batch.
                executor.shutdownNow();
            }
            postFinish();
        }
    }

    private void postFinish() {
        if (callback != null) {
            mainHandler.post(this::dispatchFinish);
        }
    }

    private void dispatchFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** 总控: 清理过期缓存, 过滤已缓存的资源并分发下载任务 **/
    private class Dispatcher implements Runnable {

        @Override
        public void run() {
            // 过滤: 取出 所有 已缓存的 url
            CacheManager.evictExpired();
            // Eviction runs first, so URLs whose rows have just expired are downloaded again
            // rather than skipped.
            Set<String> urls = CacheManager.getCachedUrls();

            // 过滤: 待下载的资源取出已下载的url, 避免重复下载
            int size = pendingItems.size();
            List<ResourceItem> list = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                // Matching is by exact URL string against every recorded key, including zip
                // entries recorded as prefix plus path.
                if (!urls.contains(pendingItems.get(i).url)) {
                    list.add(pendingItems.get(i));
                }
            }

            // total is set before any task is submitted, so onItemFinished compares against the
            // filtered count.
            total = list.size();
            // When everything is already cached, only progress (0, 0) is posted and onFinish is
            // not called.
            if (total == 0) {
                postProgress(0, 0);
                executor.shutdown();
                running = false;
            } else {
                try {
                    // 分配任务
                    for (int i = 0; i < total; ++i) {
                        executor.execute(new DownloadTask(list.get(i), i, batchId));
                    }
                } catch (Exception e) {
                    onBatchEnd(-1);
                }
            }
        }
    }

    private class DownloadTask implements Runnable {

        private ResourceItem item;
        private int index;
        private int batch;

        public DownloadTask(ResourceItem item, int index, int batch) {
            this.item = item;
            this.index = index;
            this.batch = batch;
        }

        @Override
        public void run() {
            if (item == null) {
                onBatchEnd(batch);
                return;
            }
            // A missing or malformed URL ends the whole batch, not just this item.
            if (TextUtils.isEmpty(item.url) || !URLUtil.isValidUrl(item.url)) {
                onBatchEnd(batch);
                return;
            }
            // RetryInterceptor(2) allows up to three attempts when the status code is
            // unsuccessful.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RetryInterceptor(2))
                    .build();
            Request request = new Request.Builder().url(item.url).build();
            String key = CacheKeyUtils.toCacheKey(item.url);
            String fileName = CacheKeyUtils.toFileName(key);
            int sourceType = HybridResourceUtil.getSourceType(key);
            Response response;

            try {
                response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    onBatchEnd(batch);
                    return;
                }
                // 3: zip包, 解压后逐个写入缓存
                if (sourceType == 3) {
                    if (!CacheManager.unzipToCache(response.body().byteStream(), item.localPath)) {
                        onBatchEnd(batch);
                        return;
                    }
                } else {
                    byte[] content = response.body().bytes();
                    ResourceWriter.writeAndCount(item.url, fileName, "utf-8", content);
                }
                // Recorded with an empty prefix, so the stored key is the URL itself; for a zip
                // this is the package URL, stored beside its recorded entries.
                CacheManager.recordEntries("", Arrays.asList(item.url));

                onItemFinished(batch);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception drops this URL's record so that a later batch downloads it again,
                // then the batch ends.
                CacheManager.removeRecord(item.url);
                onBatchEnd(batch);
            }
        }

    }
}
