/*
 * Entering a page first sends whatever page the activity already had, then opens a new page in the
 * data pool through EventRecorder and records pageIn. Leaving records pageOut and sends the page
 * only when its id matches the open page. sendPage removes the page from the pool before logging
 * it, so each page is reported at most once.
 */
package com.dradenor.doraemon.tracker;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dradenor.doraemon.datapool.DataPage;
import com.dradenor.doraemon.datapool.DataPool;
import com.dradenor.doraemon.datapool.EventData;
import com.dradenor.doraemon.datapool.GlobalDataPool;
import com.dradenor.doraemon.tracker.event.EventBuilder;
import com.dradenor.doraemon.tracker.store.EventRecorder;
import com.dradenor.nlog.core.NlogManager;
import com.google.gson.Gson;

import java.util.WeakHashMap;

/**
 * 页面追踪：每个 Activity 当前的页面记在数据池里，页面离开（或同一 Activity 进入新页面）时，
 * 把页面连同其中记录的事件作为一条 DoraemonPage 统计事件上报。Activity 的页面（自动追踪）进入后，
 * 其中 Fragment 的页面接替它；先到的 Activity 离开不结束 Fragment 的页面。
 */
public final class DoraemonTracker {

    public static final DoraemonTracker instance = new DoraemonTracker();

    /**
     * Pages are keyed weakly by Activity, so a destroyed activity's unsent page can be collected
     * without ever being reported.
     */
    private final DataPool dataPool = new DataPool(new GlobalDataPool(TrackerHeaders.INSTANCE.getHeaders()),
            new WeakHashMap<Activity, DataPage>());
    private final Gson gson = new Gson();

    private DoraemonTracker() {
    }

    public final DataPool getDataPool() {
        return dataPool;
    }

    public final void putCommonParam(String key, String value) {
        TrackerHeaders.INSTANCE.getHeaders().put(key, value);
    }

    public final void trackPage(EventBuilder builder, boolean enter) {
        Activity activity = builder.getActivity();
        if (activity == null) {
            return;
        }
        String pid = pageId(builder, activity);
        EventData event = new EventData(enter ? "pageIn" : "pageOut", pid, pid, System.currentTimeMillis(), builder.getExtra());
        if (enter) {
            // Sending before startPage closes this activity's previous page, so an entering
            // fragment page replaces the activity's page instead of nesting inside it.
            sendPage(activity);
            EventRecorder.instance.startPage(activity, pid);
            EventRecorder.instance.recordPageEvent(activity, event);
        } else {
            // Leaving a page other than the activity's current one changes nothing.
            DataPage page = dataPool.getDataPages().get(activity);
            // A pageOut whose id doesn't match, such as the activity leaving after its fragment
            // took over, is dropped with no event recorded.
            if (page != null && pid.equals(page.getPid())) {
                EventRecorder.instance.recordPageEvent(activity, event);
                sendPage(activity);
            }
        }
    }

    /**
     * 页面 id：调用方给的 pid；否则 Fragment 的类名（带上它的 tag），再否则 Activity 的类名
     */
    private static String pageId(EventBuilder builder, Activity activity) {
        if (builder.getPid() != null) {
            return builder.getPid();
        }
        Fragment fragment = builder.getFragment();
        if (fragment != null) {
            // A fragment of class com.example.ListFragment with tag "top" gives
            // "com.example.ListFragment#top"; without a tag the id is just the class name.
            return fragment.getClass().getName() + (fragment.getTag() != null ? "#" + fragment.getTag() : "");
        }
        return activity.getClass().getName();
    }

    private void sendPage(Activity activity) {
        // It uses remove, not get, so the page leaves the pool and a second send for the same
        // activity finds nothing.
        DataPage page = dataPool.getDataPages().remove(activity);
        if (page != null) {
            NlogManager.INSTANCE.onEvent("DoraemonPage", "page", gson.toJson(page));
        }
    }
}
