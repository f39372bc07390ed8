/*
 * Forwards statistics setup, state queries and events to the shared NlogManager instance, adding
 * the attribute pair NStatType and 1 to every event. init hands the context and meta provider
 * straight to the manager, and isEnabled and isDebugMode only report the manager's state.
 */
package com.baidu.homework.common.stat;

import android.content.Context;

import com.dradenor.nlog.meta.NlogMetaProvider;
import com.dradenor.nlog.core.NlogManager;

public class NStat {

    public static volatile String tag = "";

    public static boolean isEnabled() {
        return NlogManager.INSTANCE.isEnabled();
    }

    public static boolean isDebugMode() {
        return NlogManager.INSTANCE.isDebugMode();
    }

    public static void init(Context context, NlogMetaProvider nlogMetaProvider) {
        NlogManager.INSTANCE.init(context, nlogMetaProvider);
    }

    public static void onEvent(String event) {
        NlogManager.INSTANCE.onEvent(event, "NStatType", "1");
    }

    public static void onEvent(String event, String attr) {
        NlogManager.INSTANCE.onEvent(event, attr, "NStatType", "1");
    }

    /**
     * Copies attrs into an array two slots longer and appends the pair, e.g. {k, v} becomes {k, v,
     * NStatType, 1}; any exception, such as from a null attrs, is swallowed and the event is
     * dropped.
     */
    public static void onEvent(String event, String... attrs) {
        try {
            String[] datas = new String[attrs.length + 2];
            System.arraycopy(attrs, 0, datas, 0, attrs.length);
            datas[attrs.length] = "NStatType";
            datas[attrs.length + 1] = "1";
            NlogManager.INSTANCE.onEvent(event, datas);
        } catch (Exception ex) {
        }
    }
}
