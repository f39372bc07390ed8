/*
 * Handles a LoginApi result whose login type is fixed at construction, and receives it on the main
 * thread. On success it saves pkg and sid under that loginType, passes sid to
 * SaasLoginActivity.callback if one is set, and finishes the activity. A null result calls
 * showStatus with an empty message. An error shows errMsg through showInfo.
 */
package app.login;

import app.login.api.LoginApi;

import com.dradenor.saas.login.SaasLoginActivity;
import com.dradenor.saas.login.request.DingLoginRequest;
import com.dradenor.saas.login.request.SdkRequest;

public class SmsLoginResultListener implements LoginApi.ResultCallback {

    public final SaasLoginActivity activity;
    public final String loginType;

    public SmsLoginResultListener(SaasLoginActivity activity, final String loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onSuccess(final SdkRequest result) {
        DingLoginRequest request = (DingLoginRequest) result;
        if (request == null) {
            SaasLoginActivity.showStatus(activity, "");
        } else {
            SaasLoginActivity.saveLoginState(activity, request.pkg, request.sid, loginType);
            if (SaasLoginActivity.callback != null) {
                SaasLoginActivity.callback.onSuccess(request.sid);
            }
            activity.finish();
        }
    }

    @Override
    public void onError(final int errorCode, final String errMsg) {
        SaasLoginActivity.showInfo(activity, errMsg);
    }
}
