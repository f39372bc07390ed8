/*
 * Main-thread task that hands an error code and message to a LoginApi.ResultCallback;
 * LoginApi.postError creates it and posts it wrapped in SafeRunnable.
 */
package app.login.api;

public class ErrorRunnable implements Runnable {

    public final LoginApi.ResultCallback callback;
    public final int code;
    public final String message;

    public ErrorRunnable(LoginApi api, LoginApi.ResultCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onError(code, message);
    }
}
