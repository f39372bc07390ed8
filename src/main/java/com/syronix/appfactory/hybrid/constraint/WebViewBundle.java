/*
 * Serializable record of a page's URL and web view kind, filled by saveState on eviction and
 * handed back on restore.
 */
package com.syronix.appfactory.hybrid.constraint;

import java.io.Serializable;

public class WebViewBundle implements Serializable {
    public boolean isX5WebView = true;
    public String url;

    @Override
    public String toString() {
        return "WebViewBundle{" +
                "mUrl='" + url + '\'' +
                ", mIsX5WebView=" + isX5WebView +
                '}';
    }
}
