/*
 * ShareListener implementation that only stores the SaasLoginActivity it is given and declares no
 * methods of its own.
 */
package app.login;

import com.dradenor.saas.login.SaasLoginActivity;
import com.dradenor.saas.login.ddshare.DDShareApiActivity;

public class DDShareCallback implements DDShareApiActivity.ShareListener {

    public final SaasLoginActivity activity;

    public DDShareCallback(final SaasLoginActivity activity) {
        this.activity = activity;
    }
}
