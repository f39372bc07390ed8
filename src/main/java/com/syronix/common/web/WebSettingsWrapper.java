/*
 * Forwards settings calls to whichever kernel's settings object was passed to the constructor.
 * Every method checks x5Settings first and otherwise uses systemSettings.
 */
package com.syronix.common.web;

/**
 * 两种内核 WebSettings 的统一入口，只有其中一个不为 null
 */
public class WebSettingsWrapper {
    private android.webkit.WebSettings systemSettings;
    /**
     * Set only by the X5 constructor; its being non-null is what selects the X5 branch everywhere.
     */
    private com.tencent.smtt.sdk.WebSettings x5Settings;

    public WebSettingsWrapper(android.webkit.WebSettings settings) {
        this.systemSettings = settings;
    }

    public WebSettingsWrapper(com.tencent.smtt.sdk.WebSettings settings) {
        this.x5Settings = settings;
    }

    /**
     * When x5Settings is null the call goes to systemSettings, so the constructor argument must
     * not be null or every method throws NullPointerException.
     */
    public void setJavaScriptEnabled(boolean enabled) {
        if (x5Settings != null) {
            x5Settings.setJavaScriptEnabled(enabled);
        } else {
            systemSettings.setJavaScriptEnabled(enabled);
        }
    }

    public void setDomStorageEnabled(boolean enabled) {
        if (x5Settings != null) {
            x5Settings.setDomStorageEnabled(enabled);
        } else {
            systemSettings.setDomStorageEnabled(enabled);
        }
    }

    public void setUseWideViewPort(boolean use) {
        if (x5Settings != null) {
            x5Settings.setUseWideViewPort(use);
        } else {
            systemSettings.setUseWideViewPort(use);
        }
    }

    public String getUserAgentString() {
        // Same selection as the setters: X5 if present, otherwise system.
        return x5Settings != null ? x5Settings.getUserAgentString() : systemSettings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        if (x5Settings != null) {
            x5Settings.setUserAgentString(ua);
        } else {
            systemSettings.setUserAgentString(ua);
        }
    }
}
