/*
 * Click handler that passes its SaasLoginActivity to the static SaasLoginActivity.cancelLogin on
 * every click, whatever the view.
 */
package app.login;

import android.view.View;

import com.dradenor.saas.login.SaasLoginActivity;

public class LoginClickListener implements View.OnClickListener {
    public final SaasLoginActivity activity;

    public LoginClickListener(final SaasLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SaasLoginActivity.cancelLogin(activity);
    }
}
