/*
 * Measures app launch timing with SystemClock.elapsedRealtime and sends each duration twice: to
 * NStat with a "du" parameter when NStat is enabled, and always to TimingReporter. Two static
 * fields hold start marks shared across calls, so startTiming(true) must run before
 * stopTiming(true), and markStepStart before reportStep; timeUntilDrawn keeps its own start in a
 * local instead.
 */
package com.syronix.timing;

import android.app.Activity;
import android.os.SystemClock;

import com.baidu.homework.common.stat.NStat;
import com.homework.lib_uba.stat.timing.TimingReporter;

public class LoadTimer {

    /**
     * Set only when startTiming gets true; if stopTiming(true) runs without it, the cost counts
     * from zero, which is the time since boot.
     */
    static long startTime;
    static long stepStartTime;

    /***
     * 统计启动总时长
     * S_T3
     */

    // 标记一次启动的开始
    public static void startTiming(boolean is_first_launch) {
        if (is_first_launch) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    // 上报从 startTiming 到现在的时长
    public static void stopTiming(boolean is_first_launch) {
        if (is_first_launch) {
            // Example: started at 1000 ms and stopped at 3500 ms, so "2500" is reported.
            long totalCost = SystemClock.elapsedRealtime() - startTime;
            if (NStat.isEnabled()) {
                NStat.onEvent("S_T3", "du", String.valueOf(totalCost));
            }
            TimingReporter.getInstance().report("S_T3", 1, "" + totalCost);
        }
    }

    /***
     * 为统计各阶段耗时提供临时变量
     */
    public static void markStepStart() {
        stepStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 统计各阶段时长
     * S_T4 单event 参数
     * false 时记为 S_T4_1，true 时记为 S_T4_2
     */
    public static void reportStep(boolean stepType) {
        long stepCost = SystemClock.elapsedRealtime() - stepStartTime;
        String eventId;
        // false gives NStat id S_T4_1 and report code 1; true gives S_T4_2 and code 2, both sent
        // to TimingReporter under S_T4.
        if (stepType) {
            eventId = "S_T4_2";
        } else {
            eventId = "S_T4_1";
        }
        if (NStat.isEnabled()) {
            NStat.onEvent(eventId, "du", String.valueOf(stepCost));
        }
        if (eventId == "S_T4_1") {
            TimingReporter.getInstance().report("S_T4", 1, "" + stepCost);
        } else {
            TimingReporter.getInstance().report("S_T4", 2, "" + stepCost);
        }
    }

    /***
     * 统计从调用到 DecorView 执行 post 回调的时长
     * S_T5
     */

    public static void timeUntilDrawn(Activity activity) {
        if (activity != null) {
            // Kept in a final local so each callback measures from its own call, untouched by the
            // static marks.
            final long start = SystemClock.elapsedRealtime();
            // The runnable runs later on the view's UI thread, so the cost also covers work queued
            // ahead of it.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    long totalCost = SystemClock.elapsedRealtime() - start;
                    if (NStat.isEnabled()) {
                        NStat.onEvent("S_T5", "du", String.valueOf(totalCost));
                    }
                    TimingReporter.getInstance().report("S_T5", 1, "" + totalCost);
                }
            });
        }
    }
}
