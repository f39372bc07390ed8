/*
 * PasswordLoginListener implementation that only stores the SaasLoginActivity it is given and
 * declares no methods of its own.
 */
package app.login;

import com.dradenor.saas.login.SaasLoginActivity;
import com.dradenor.saas.login.views.PasswordLoginView;

public class PasswordLoginCallback implements PasswordLoginView.PasswordLoginListener {

    public final SaasLoginActivity activity;

    public PasswordLoginCallback(final SaasLoginActivity activity) {
        this.activity = activity;
    }
}
