/*
 * Holds the shared map of common parameters; DoraemonTracker passes it to its GlobalDataPool and
 * writes to it.
 */
package com.dradenor.doraemon.tracker;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共参数：随每一批统计日志一起上报（DoraemonTracker.putCommonParam 写入）
 */
public final class TrackerHeaders {

    public static final TrackerHeaders INSTANCE = new TrackerHeaders();

    /**
     * A concurrent map can be written from any thread but rejects null keys and values.
     */
    private final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();

    private TrackerHeaders() {
    }

    public final ConcurrentHashMap<String, String> getHeaders() {
        return headers;
    }
}
