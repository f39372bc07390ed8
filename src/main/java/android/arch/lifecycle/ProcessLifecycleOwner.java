/*
 * Folds the lifecycle callbacks of every activity into one process-wide Lifecycle kept in a
 * LifecycleRegistry. attach dispatches ON_CREATE and registers Application callbacks. Each new
 * activity gets a ReportFragment whose listener feeds its starts and resumes into activityStarted
 * and activityResumed, while pauses and stops arrive straight from the Application callbacks.
 * Counts of started and resumed activities trigger ON_START and ON_RESUME when they go from 0 to
 * 1. A resumed count of zero posts delayedPause, which a quick resume cancels. init must run
 * before any activity starts, because handler is only set in attach.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * Lifecycle owner for the whole process, built from the lifecycle events of all activities.
 * ON_CREATE is dispatched once, ON_DESTROY never; ON_PAUSE and ON_STOP are dispatched
 * <code>{@value #TIMEOUT_MS}ms</code> after the last activity was paused.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    static final long TIMEOUT_MS = 700;
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    private int startedCount = 0;
    private int resumedCount = 0;
    /**
     * Set false when ON_RESUME is dispatched and true again by dispatchPause; dispatchStop only
     * sends ON_STOP while it is true, so ON_STOP cannot come before the delayed ON_PAUSE.
     */
    private boolean isFirstResume = true;
    /**
     * ON_START is sent only while this is set; it is cleared after ON_START and set again after
     * ON_STOP, so the registry never gets two starts in a row.
     */
    private boolean startPending = true;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private Handler handler;
    /**
     * Pause must run before stop, because dispatchStop checks isFirstResume, which dispatchPause
     * sets.
     */
    private Runnable delayedPause = new Runnable() {
        @Override
        public void run() {
            dispatchPause();
            dispatchStop();
        }
    };
    private ReportFragment.LifecycleListener listener =
            new ReportFragment.LifecycleListener() {
                @Override
                public void onCreate() {
                }

                @Override
                public void onStart() {
                    activityStarted();
                }

                @Override
                public void onResume() {
                    activityResumed();
                }
            };

    private ProcessLifecycleOwner() {
    }

    public static LifecycleOwner getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.attach(context);
    }

    void activityStarted() {
        startedCount++;
        if (startedCount == 1 && startPending) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            startPending = false;
        }
    }

    void activityResumed() {
        resumedCount++;
        // Example: A pauses (count 1 to 0, delayedPause posted), then B resumes 300 ms later (0 to
        // 1) with isFirstResume still false, so the posted pause is removed and the registry sees
        // nothing.
        if (resumedCount == 1) {
            if (isFirstResume) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                isFirstResume = false;
            } else {
                handler.removeCallbacks(delayedPause);
            }
        }
    }

    void activityPaused() {
        resumedCount--;
        if (resumedCount == 0) {
            handler.postDelayed(delayedPause, TIMEOUT_MS);
        }
    }

    void activityStopped() {
        startedCount--;
        // If the pause was already dispatched, this sends ON_STOP now; otherwise isFirstResume is
        // false and delayedPause sends it later.
        dispatchStop();
    }

    private void dispatchPause() {
        if (resumedCount == 0) {
            isFirstResume = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    private void dispatchStop() {
        if (startedCount == 0 && isFirstResume) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            startPending = true;
        }
    }

    void attach(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so attach must run on a
        // thread that has one.
        handler = new Handler();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        ReportFragment.injectIfNeededIn(activity);
                        ReportFragment.get(activity).setListener(listener);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        activityPaused();
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityStopped();
                    }
                });
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
