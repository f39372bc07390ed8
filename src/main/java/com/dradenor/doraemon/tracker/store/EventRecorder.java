/*
 * Records page lifecycle, custom, page and network events into per-activity DataPage objects held
 * in the DoraemonTracker data pool. A page must first be created with startPage; every other
 * recorder looks up the page for the activity and does nothing if none exists. Page and network
 * events go through grouping helpers that build or extend the page's nested maps, which keep
 * insertion order. The helpers append to existing lists in place and then store the map back on
 * the page.
 */
package com.dradenor.doraemon.tracker.store;

import android.app.Activity;

import com.dradenor.doraemon.tracker.DoraemonTracker;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.dradenor.doraemon.datapool.ContextsKey;
import com.dradenor.doraemon.datapool.DataPage;
import com.dradenor.doraemon.datapool.EventData;
import com.dradenor.doraemon.datapool.NetworkData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds no state itself. Pages live in the data pool of DoraemonTracker, keyed by activity.
 */
public final class EventRecorder {

    /**
     * Shared singleton; the private constructor means all callers use this one object.
     */
    public static final EventRecorder instance = new EventRecorder();

    private EventRecorder() {
    }

    /**
     * Creates a fresh page stamped with the current time and puts it under the activity, replacing
     * any earlier page and its recorded events.
     */
    public final void startPage(Activity activity, String pid) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(pid, "pid");
        DataPage dataPage = new DataPage(pid, System.currentTimeMillis(), 0L, null, null, null);
        DoraemonTracker.instance.getDataPool().getDataPages().put(activity, dataPage);
    }


    /**
     * Only stamps the end time; a second call overwrites the first, and an activity without a page
     * is ignored.
     */
    public final void endPage(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        DataPage dataPage = DoraemonTracker.instance.getDataPool().getDataPages().get(activity);
        if (dataPage != null) {
            dataPage.setEndTime(Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Each call replaces the page's contexts with one for the latest key rather than adding to
     * earlier ones.
     */
    public final void recordCustomEvent(Activity activity, String key) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(key, "key");
        DataPage dataPage = DoraemonTracker.instance.getDataPool().getDataPages().get(activity);
        if (dataPage != null) {
            dataPage.setContexts(new ContextsKey(key));
        }
    }

    /**
     * Every event type is grouped; "pageIn" also resets the page start time and "pageOut"
     * overwrites the end time.
     */
    public void recordPageEvent(Activity activity, EventData eventData) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(eventData, "eventData");
        DataPage dataPage = DoraemonTracker.instance.getDataPool().getDataPages().get(activity);
        if (dataPage == null) return;
        String eventType = eventData.getType();
        // A missing type is recorded like any other event
        switch (eventType == null ? "" : eventType) {
            case "pageIn": {
                dataPage.setStartTime(Long.valueOf(System.currentTimeMillis()));
                dataPage.setEvents(groupPageEvents(dataPage, eventData));
                break;
            }
            case "pageOut": {
                dataPage.setEndTime(Long.valueOf(System.currentTimeMillis()));
                dataPage.setEvents(groupPageEvents(dataPage, eventData));
                break;
            }
            default: {
                dataPage.setEvents(groupPageEvents(dataPage, eventData));
                break;
            }
        }
        // Stores the updated page back under the same activity key.
        DoraemonTracker.instance.getDataPool().getDataPages().put(activity, dataPage);
    }

    // Groups the page's events by event type, then by event id
    private final LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>> groupPageEvents(DataPage dataPage, EventData eventData) {
        // Example: click events A(id "b1"), B(id "b1") and C(id "b2") yield {"click": {"b1": [A,
        // B], "b2": [C]}}.
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>> map = dataPage.getEvents();
        // First event for the page builds the whole two-level map. A null id or type here throws
        // NullPointerException.
        if (map == null) {
            map = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>>();
            LinkedHashMap sub = new LinkedHashMap();
            String id = eventData.getId();
            if (id == null) {
                Intrinsics.throwNpe();
            }
            sub.put(id, CollectionsKt.arrayListOf(new EventData[]{eventData}));
            String type = eventData.getType();
            if (type == null) {
                Intrinsics.throwNpe();
            }
            map.put(type, sub);
            return map;
        }
        // A null sub map means this type is new, so an empty one is made; it only enters the outer
        // map in the else branch below.
        LinkedHashMap<String, ArrayList<EventData>> sub = map.get(eventData.getType());
        if (sub == null) {
            sub = new LinkedHashMap();
        }
        ArrayList<EventData> lists = sub.get(eventData.getId());
        // A non-null list can only come from a sub map already stored under this type, so
        // appending is enough and no re-put is needed.
        if (lists != null) {
            lists.add(eventData);
        } else {
            String id = eventData.getId();
            if (id == null) {
                Intrinsics.throwNpe();
            }
            sub.put(id, CollectionsKt.arrayListOf(new EventData[]{eventData}));
            String type = eventData.getType();
            if (type == null) {
                Intrinsics.throwNpe();
            }
            map.put(type, sub);
        }
        return map;
    }

    /**
     * The type argument is separate from the NetworkData and only drives the timestamps; the data
     * itself is grouped whatever the type.
     */
    public void recordNetworkEvent(Activity activity, String type, NetworkData netWorkData) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(netWorkData, "netWorkData");
        DataPage dataPage = DoraemonTracker.instance.getDataPool().getDataPages().get(activity);
        if (dataPage == null) return;
        // These timestamps are the page's own, so a request start moves the page start time and a
        // success or failure moves its end time.
        switch (type) {
            case "reqStart": {
                dataPage.setStartTime(Long.valueOf(System.currentTimeMillis()));
                break;
            }
            case "reqSucc":
            case "reqFail": {
                dataPage.setEndTime(Long.valueOf(System.currentTimeMillis()));
                break;
            }
            default: {
                break;
            }
        }
        dataPage.setNetworks(groupNetworkEvents(dataPage, netWorkData));
        DoraemonTracker.instance.getDataPool().getDataPages().put(activity, dataPage);
    }

    // Groups the page's network events by request uri
    private final LinkedHashMap<String, ArrayList<NetworkData>> groupNetworkEvents(DataPage dataPage, NetworkData netWorkData) {
        // Example: two requests to "/a" then one to "/b" yield {"/a": [r1, r2], "/b": [r3]}, keys
        // in first-seen order.
        LinkedHashMap<String, ArrayList<NetworkData>> map = dataPage.getNetworks();
        if (map == null) {
            map = new LinkedHashMap<String, ArrayList<NetworkData>>();
            String uri = netWorkData.getUri();
            if (uri == null) {
                Intrinsics.throwNpe();
            }
            map.put(uri, CollectionsKt.arrayListOf(new NetworkData[]{netWorkData}));
            return map;
        }
        // A new uri gets a one-element list; a null uri throws NullPointerException, both here and
        // on the first event above.
        ArrayList<NetworkData> lists = map.get(netWorkData.getUri());
        if (lists != null) {
            lists.add(netWorkData);
        } else {
            String uri = netWorkData.getUri();
            if (uri == null) {
                Intrinsics.throwNpe();
            }
            map.put(uri, CollectionsKt.arrayListOf(new NetworkData[]{netWorkData}));
        }
        return map;
    }

}
