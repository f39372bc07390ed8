/*
 * Main-thread task that hands a finished SdkRequest to a LoginApi.ResultCallback;
 * LoginApi.postSuccess creates it and posts it wrapped in SafeRunnable.
 */
package app.login.api;

import com.dradenor.saas.login.request.SdkRequest;

public class SuccessRunnable implements Runnable {

    public final LoginApi.ResultCallback callback;
    public final SdkRequest result;

    public SuccessRunnable(LoginApi api, LoginApi.ResultCallback callback, SdkRequest result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}
