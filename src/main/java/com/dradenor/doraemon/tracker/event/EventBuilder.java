/*
 * Collects the parts of one tracking event through chained setters, each returning this same
 * builder, and reads them back through getters. The activity, fragment, view and request input are
 * held only through weak references, so the builder never keeps them from being garbage collected.
 * Their getters return null when never set or already collected. String fields are stored exactly
 * as passed; netResult and extra start empty, the others start null.
 */
package com.dradenor.doraemon.tracker.event;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.lang.ref.WeakReference;

public final class EventBuilder {

    /**
     * Each weak-reference field stays null until its setter runs, which is why every getter checks
     * the field before calling get().
     */
    private WeakReference<Activity> activity;
    private WeakReference<Fragment> fragment;
    private WeakReference<View> view;
    private WeakReference<InputBase> inputBase;
    private String netResult = "";
    private String eventType;
    private String eid;
    private String pid;
    private String extra = "";

    /**
     * Each call replaces any earlier reference with a new one; passing null gives a reference
     * whose get() returns null.
     */
    public final EventBuilder setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        return this;
    }

    public final EventBuilder setFragment(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
        return this;
    }

    public final EventBuilder setView(View view) {
        this.view = new WeakReference<>(view);
        return this;
    }

    public final EventBuilder setInputBase(InputBase inputBase) {
        this.inputBase = new WeakReference<>(inputBase);
        return this;
    }

    /**
     * Stored as given, so passing null replaces the empty default with null.
     */
    public final EventBuilder setNetResult(String netResult) {
        this.netResult = netResult;
        return this;
    }

    public final EventBuilder setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public final EventBuilder setEid(String eid) {
        this.eid = eid;
        return this;
    }

    public final EventBuilder setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public final EventBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Returns null both when setActivity was never called and when the activity has since been
     * collected, so callers must check the result.
     */
    public final Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    public final Fragment getFragment() {
        return fragment != null ? fragment.get() : null;
    }

    public final View getView() {
        return view != null ? view.get() : null;
    }

    public final InputBase getInputBase() {
        return inputBase != null ? inputBase.get() : null;
    }

    public final String getNetResult() {
        return netResult;
    }

    public final String getEventType() {
        return eventType;
    }

    public final String getPid() {
        return pid;
    }

    public final String getEid() {
        return eid;
    }

    public final String getExtra() {
        return extra;
    }
}
