/*
 * Handles the outcome of a password login made through LoginApi, which delivers it on the main
 * thread. On success it saves pkg and sid under the login type "password", passes sid to the
 * static SaasLoginActivity.callback when one is set, and finishes the activity. On error it shows
 * errMsg with showNotice.
 */
package app.login;

import app.login.api.LoginApi;

import com.dradenor.saas.login.SaasLoginActivity;
import com.dradenor.saas.login.request.PasswordLoginRequest;
import com.dradenor.saas.login.request.SdkRequest;

public class PasswordLoginResultListener implements LoginApi.ResultCallback {

    public final SaasLoginActivity activity;

    public PasswordLoginResultListener(SaasLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final SdkRequest result) {
        PasswordLoginRequest request = (PasswordLoginRequest) result;
        // A null result shows a warning with an empty message and leaves the activity open.
        if (request == null) {
            SaasLoginActivity.showWarning(activity, "");
        } else {
            SaasLoginActivity.saveLoginState(activity, request.pkg, request.sid,
                    "password");
            if (SaasLoginActivity.callback != null) {
                SaasLoginActivity.callback.onSuccess(request.sid);
            }
            activity.finish();
        }
    }

    @Override
    public void onError(final int errorCode, final String errMsg) {
        SaasLoginActivity.showNotice(activity, errMsg);
    }
}
