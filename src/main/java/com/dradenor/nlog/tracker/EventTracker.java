/*
 * Keeps one EventTracker per event name in a static cache, so every caller asking for the same
 * name shares one parameter map. getOrCreateTracker goes through the single FACTORY, which reads
 * the cache without locking and creates a tracker only while holding the class lock.
 */
package com.dradenor.nlog.tracker;

import android.support.v4.util.SimpleArrayMap;

import java.util.concurrent.ConcurrentHashMap;

public final class EventTracker {

    private static final ConcurrentHashMap<String, EventTracker> trackerCache = new ConcurrentHashMap<>();

    public static final TrackerFactory FACTORY = new TrackerFactory();
    private final String eventName;
    private final SimpleArrayMap<String, Object> params;

    /**
     * Synchronized because SimpleArrayMap is not thread-safe and the tracker is shared; an
     * existing key is overwritten, and the instance is returned for chaining.
     */
    public synchronized EventTracker putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    private EventTracker(final String eventName) {
        this.eventName = eventName;
        this.params = new SimpleArrayMap<>();
    }

    public static final EventTracker getOrCreateTracker(String eventName) {
        return FACTORY.getOrCreateTracker(eventName);
    }

    public static final class TrackerFactory {
        public final EventTracker getOrCreateTracker(final String eventName) {
            // ConcurrentHashMap rejects null keys, so a null event name throws
            // NullPointerException here.
            if (trackerCache.containsKey(eventName)) {
                return trackerCache.get(eventName);
            }
            EventTracker tracker;
            // Checked again under the lock so each event keeps a single cached tracker
            synchronized (EventTracker.class) {
                if (!trackerCache.containsKey(eventName)) {
                    tracker = new EventTracker(eventName);
                    trackerCache.put(eventName, tracker);
                } else {
                    tracker = trackerCache.get(eventName);
                }
            }
            return tracker;
        }

        private TrackerFactory() {
        }
    }
}
