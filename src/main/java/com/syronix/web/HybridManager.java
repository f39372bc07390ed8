/*
 * Holds the process-wide WebConfig in a lazily created singleton. getWebConfig falls back to a
 * DefaultWebConfig when setWebConfig was never called.
 */
package com.syronix.web;

import android.arch.lifecycle.ProcessLifecycleOwner;

import com.syronix.appfactory.base.ApplicationObserver;
import com.syronix.router.RouterManager;

public class HybridManager {
    private WebConfig webConfig;

    private HybridManager() {
    }

    private static class Holder {
        private static HybridManager instance = new HybridManager();
    }

    public static HybridManager getInstance() {
        return Holder.instance;
    }

    /**
     * Each call also reruns router init and adds another ApplicationObserver to the process
     * lifecycle.
     */
    public void setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig;
        RouterManager.getInstance().init();
        ProcessLifecycleOwner.getInstance().getLifecycle().addObserver(new ApplicationObserver());
    }

    public WebConfig getWebConfig() {
        if (webConfig == null) {
            webConfig = new DefaultWebConfig();
        }
        return webConfig;
    }
}
