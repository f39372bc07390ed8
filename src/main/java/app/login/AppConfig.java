package app.login;

import android.content.Context;

public class AppConfig {
    public boolean testMode;

    public String token;

    public String appId;
    // where the kit signs in, and its QR page: settings, given at start
    public String baseUrl;
    public String qrCodeUrl;

    public Context context;

    public AppConfig() {
        testMode = false;
        token = "";
        appId = "";
        baseUrl = "";
        qrCodeUrl = "";
    }

    public static class Holder {
        public static final AppConfig instance = new AppConfig();
    }
}
