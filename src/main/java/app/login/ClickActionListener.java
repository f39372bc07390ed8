/*
 * Click handler that calls initChannels on the SaasLoginActivity it was built with, whichever view
 * was clicked.
 */
package app.login;

import android.view.View;

import com.dradenor.saas.login.SaasLoginActivity;

public class ClickActionListener implements View.OnClickListener {

    public final SaasLoginActivity activity;

    public ClickActionListener(final SaasLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.initChannels();
    }

}
