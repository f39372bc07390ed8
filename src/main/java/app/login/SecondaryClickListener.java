/*
 * Click handler that calls the static SaasLoginActivity.startDingLogin with the activity it was
 * built with, on any click.
 */
package app.login;

import android.view.View;

import com.dradenor.saas.login.SaasLoginActivity;

public class SecondaryClickListener implements View.OnClickListener {
    public final SaasLoginActivity activity;

    public SecondaryClickListener(final SaasLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SaasLoginActivity.startDingLogin(activity);
    }
}
