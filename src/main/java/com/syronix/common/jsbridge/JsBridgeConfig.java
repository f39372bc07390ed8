/*
 * Abstract holder of a name, source and version; getInstance() delegates to
 * JsBridgeConfigImpl.getInstance().
 */
package com.syronix.common.jsbridge;

public abstract class JsBridgeConfig {
    public abstract String getName();

    public abstract String getSource();

    public abstract String getVersion();

    public static JsBridgeConfig getInstance()
    {
        return JsBridgeConfigImpl.getInstance();
    }
}
