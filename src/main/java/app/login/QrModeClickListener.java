/*
 * Switches the login screen to QR mode on click: it hides the password view and the QR-channel
 * layout, shows the QR view and the password-channel layout, then loads a QR page URL built from
 * AppConfig.
 */
package app.login;

import android.view.View;

import com.dradenor.saas.login.SaasLoginActivity;

public class QrModeClickListener implements View.OnClickListener {
    public final SaasLoginActivity activity;

    public QrModeClickListener(final SaasLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.passwordLoginView.setVisibility(View.GONE);
        activity.qrCodeChannelLayout.setVisibility(View.GONE);
        activity.qrCodeView.setVisibility(View.VISIBLE);
        activity.passwordChannelLayout.setVisibility(View.VISIBLE);

        // The URL is the test-mode page or the configured qrCodeUrl, followed by "?appId=" and the
        // configured appId.
        String url = (AppConfig.Holder.instance.testMode
                ? "http://test13.example/static/cas-fe/#/qrCode" : AppConfig.Holder.instance.qrCodeUrl)
                + "?appId=" + (AppConfig.Holder.instance.testMode ? ""
                : "") + AppConfig.Holder.instance.appId;

        activity.qrCodeView.loadQrCodeUrl(url);
    }
}
