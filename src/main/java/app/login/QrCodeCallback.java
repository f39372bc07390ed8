/*
 * QrCodeListener implementation that only stores the SaasLoginActivity it is given and declares no
 * methods.
 */
package app.login;

import com.dradenor.saas.login.SaasLoginActivity;
import com.dradenor.saas.login.views.SaasQrCodeView;

public class QrCodeCallback implements SaasQrCodeView.QrCodeListener {
    public final SaasLoginActivity activity;

    public QrCodeCallback(SaasLoginActivity activity) {
        this.activity = activity;
    }
}
