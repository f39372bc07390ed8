package com.dradenor.nlog.core;

import android.content.Context;

import com.baidu.homework.core.App;
import com.dradenor.nlog.meta.NlogMetaProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 统计事件：按发生顺序保存事件名与属性（事件名在前）
 */
public class NlogManager {
    public static final NlogManager INSTANCE = new NlogManager();

    private NlogMetaProvider metaProvider;
    private final List<List<String>> events = new ArrayList<>();

    public void init(Context context, NlogMetaProvider provider) {
        this.metaProvider = provider;
    }

    public boolean isEnabled() {
        return metaProvider != null;
    }

    public boolean isDebugMode() {
        return App.isDebugMode();
    }

    public synchronized void onEvent(String event, String... attrs) {
        List<String> record = new ArrayList<>();
        record.add(event);
        record.addAll(Arrays.asList(attrs));
        events.add(record);
    }

    public synchronized List<List<String>> getEvents() {
        return new ArrayList<>(events);
    }
}
