/*
 * init must run first; until then isEnabled is false and every event is dropped. Events from any
 * thread are queued under the instance lock, and a single scheduled thread drains the queue on a
 * fixed delay, with one extra drain queued when the batch size is reached. Each drain copies and
 * clears the queue and posts it with the provider's metadata. Afterwards, under the lock, it
 * either resets the failure count or puts the batch back at the front.
 */
package com.dradenor.nlog.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.baidu.homework.core.NetworkFacade;
import com.dradenor.nlog.config.NlogConfigBuilder;
import com.dradenor.nlog.meta.NlogMetaProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统计日志：事件先存在内存里，攒满一批或到了上传间隔，就连同 provider 给出的元数据以 JSON POST 到
 * 收集地址（NlogConfigBuilder 给出的路径，接在 NetworkFacade 的服务器地址后面）。同一时间只排一次
 * 发送；发送失败的一批放回队首，连续失败超过重试次数后丢弃。
 */
public class NlogManager {

    public static final NlogManager INSTANCE = new NlogManager();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Guarded by this; flush empties it in one locked step, so new events can arrive while a batch
     * is being sent.
     */
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private final Gson gson = new Gson();
    private NlogMetaProvider metaProvider;
    private NlogConfigBuilder config;
    private OkHttpClient client;
    private ScheduledExecutorService sender;
    /**
     * Counts consecutive failed sends; a success or a dropped batch resets it to 0.
     */
    private int failures;
    /**
     * True while an early flush is queued, so a burst of events past the batch size schedules one
     * run, not one per event.
     */
    private boolean flushing;

    private NlogManager() {
    }

    public synchronized void init(Context context, NlogMetaProvider provider) {
        metaProvider = provider;
        boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        config = new NlogConfigBuilder().setAppKey(context.getPackageName()).setDebugMode(debug).setEnabled(true);
        // A debuggable build switches to the test path before the URL is built.
        if (debug) {
            config.useTestConfigUrl();
        }
        config.buildConfigUrl();
        client = new OkHttpClient.Builder().callTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS).build();
        // A second init replaces config and client but keeps the first schedule, whose delay came
        // from the first config.
        if (sender == null) {
            sender = Executors.newSingleThreadScheduledExecutor();
            sender.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            }, config.getUploadIntervalSeconds(), config.getUploadIntervalSeconds(), TimeUnit.SECONDS);
        }
    }

    public boolean isEnabled() {
        return config != null && config.isEnabled();
    }

    public boolean isDebugMode() {
        return config != null && config.isDebugMode();
    }

    /**
     * attrs 是键值对；个数为奇数时，第一个是事件的 label
     */
    public void onEvent(String event, String... attrs) {
        if (!isEnabled() || event == null || metaProvider.getExcludedEvents().contains(event)) {
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("event", event);
        record.put("time", System.currentTimeMillis());
        // With attrs ("home", "k", "v") the length is odd, so "home" becomes the label and params
        // is {k=v}; with an even count no label is set.
        int first = attrs.length % 2;
        if (first == 1) {
            record.put("label", attrs[0]);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = first; i + 1 < attrs.length; i += 2) {
            params.put(attrs[i], attrs[i + 1]);
        }
        record.put("params", params);
        synchronized (this) {
            pending.add(record);
            if (pending.size() >= config.getBatchSize() && !flushing) {
                flushing = true;
                sender.execute(new Runnable() {
                    @Override
                    public void run() {
                        flush();
                    }
                });
            }
        }
    }

    private void flush() {
        List<Map<String, Object>> batch;
        synchronized (this) {
            // Cleared first, so an event arriving during the send can queue another early flush.
            flushing = false;
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("appKey", config.getAppKey());
        body.put("userId", metaProvider.getUserId());
        body.put("deviceId", metaProvider.getDeviceId());
        body.put("appVersion", metaProvider.getAppVersion());
        body.put("osVersion", metaProvider.getOsVersion());
        body.put("channel", metaProvider.getChannel());
        body.put("headers", new HashMap<>(metaProvider.getHeaders()));
        // The provider may add or overwrite top-level fields, and events is put after it so the
        // provider cannot replace the batch.
        metaProvider.addExtraParams(body);
        body.put("events", batch);
        boolean sent = false;
        try {
            Request request = new Request.Builder().url(NetworkFacade.resolveUrl(config.getConfigUrl()))
                    .post(RequestBody.create(JSON, gson.toJson(body))).build();
            Response response = client.newCall(request).execute();
            // Only a 2xx response counts as sent; any exception, including a timeout, leaves sent
            // false.
            sent = response.isSuccessful();
            response.close();
        } catch (Exception e) {
            // not sent: kept for the next try
        }
        synchronized (this) {
            if (sent) {
                failures = 0;
            } else if (++failures <= config.getRetryCount()) {
                // With a retry count of 3, the batch is put back after failures 1 to 3 and dropped
                // on the 4th. The count runs across consecutive sends, not per batch.
                pending.addAll(0, batch);
            } else {
                failures = 0;
            }
        }
    }
}
