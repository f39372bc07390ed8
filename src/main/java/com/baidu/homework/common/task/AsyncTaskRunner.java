package com.baidu.homework.common.task;

import android.os.AsyncTask;

/**
 * Runs a job's work on a background thread and hands its result to the main thread. A job whose
 * work throws is dropped: onComplete is not called.
 */
public class AsyncTaskRunner {

    public interface Job<T> {
        T doInBackground();

        void onComplete(T result);
    }

    public static <T> void execute(final Job<T> job) {
        new AsyncTask<Void, Void, T>() {
            private boolean failed;

            @Override
            protected T doInBackground(Void... voids) {
                try {
                    return job.doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    failed = true;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                if (!failed) {
                    job.onComplete(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
