/*
 * Shared Handler on the main Looper for running work on the UI thread.
 */
package app.login.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
