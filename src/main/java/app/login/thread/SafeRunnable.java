/*
 * Runs a wrapped task and prints any Exception it throws instead of letting it propagate; Errors
 * still propagate.
 */
package app.login.thread;

public final class SafeRunnable implements Runnable {

    public final Runnable task;

    public SafeRunnable(final Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
