/*
 * Abstract bridge whose create() returns a new JsBridgeImpl; subclasses attach to a HybridWebView,
 * and onDestroy does nothing unless overridden.
 */
package com.syronix.common.jsbridge;

import com.baidu.homework.common.ui.widget.HybridWebView;

public abstract class JsBridge {
    public static String BRIDGE_NAME = "ZYBJSBridge";

    public static JsBridge create() {
        return new JsBridgeImpl();
    }

    public abstract boolean attach(HybridWebView webView);

    public void onDestroy()
    {
    }
}
