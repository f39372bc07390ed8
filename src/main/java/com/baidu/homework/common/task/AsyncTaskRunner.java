package com.baidu.homework.common.task;

import android.os.AsyncTask;

/**
 * Runs a job's work on a background thread and hands its result to the main thread. A job whose
 * work throws gets an empty (null) result.
 */
public class AsyncTaskRunner {

    public interface Job<T> {
        T doInBackground();

        void onComplete(T result);
    }

    public static <T> void execute(final Job<T> job) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                try {
                    return job.doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                job.onComplete(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
