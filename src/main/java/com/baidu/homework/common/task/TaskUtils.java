package com.baidu.homework.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or later on the main thread.
 */
public class TaskUtils {

    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work done in the background whose result is handed to post on the main thread.
     */
    public static abstract class AsyncWorker<T> {
        public abstract T work();

        public abstract void post(T result);
    }

    public static void runInBackground(Worker worker) {
        background.execute(worker);
    }

    public static <T> void runInBackground(final AsyncWorker<T> worker) {
        background.execute(() -> {
            final T result = worker.work();
            mainHandler.post(() -> worker.post(result));
        });
    }

    /**
     * Runs background on the pool, then ui on the main thread.
     */
    public static void runAsync(final Worker background, final Worker ui) {
        TaskUtils.background.execute(() -> {
            background.run();
            mainHandler.post(ui);
        });
    }

    public static void postDelayed(Worker worker, long delayMillis) {
        mainHandler.postDelayed(worker, delayMillis);
    }
}
