package app.login;

import android.content.Context;

public class AppConfig {
    public boolean testMode;

    public String token;

    public String appId;

    public Context context;

    public AppConfig() {
        testMode = false;
        token = "";
        appId = "";
    }

    public static class Holder {
        public static final AppConfig instance = new AppConfig();
    }
}
