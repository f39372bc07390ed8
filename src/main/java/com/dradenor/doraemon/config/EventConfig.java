/*
 * Process-wide singleton holding a single list of event names.
 */
package com.dradenor.doraemon.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 不上报的事件名
 */
public final class EventConfig {

    public static final EventConfig INSTANCE = new EventConfig();

    /**
     * CopyOnWriteArrayList lets callers add names while other threads iterate the list without
     * locking.
     */
    private final List<String> eventList = new CopyOnWriteArrayList<>();

    private EventConfig() {
    }

    public final List<String> getEventList() {
        return eventList;
    }
}
