/*
 * Loads the launch config into the web view. A URL is resolved, tagged and then requested by GET
 * with a Referer header or by POST; without a URL, inline HTML is loaded against the server base
 * URL.
 */
package com.syronix.appfactory.activity.web;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.common.net.core.NetConfig;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.page.BaseWebClient;
import com.syronix.page.config.ActivityConfig;
import com.syronix.router.RouterManager;
import com.syronix.widget.CacheHybridWebView;

import java.util.HashMap;
import java.util.Map;

class WebUrlLoader implements BaseWebClient {

    @Override
    public void loadUrl(ActivityConfig config, CacheHybridWebView webView) {
        if (!TextUtils.isEmpty(config.url)) {
            // A URL with no host is treated as relative and resolved against the server
            // configuration. config.url is updated in place, so later readers see the final URL.
            if (Uri.parse(config.url).getHost() == null) {
                config.url = ServerConfig.resolveUrl(config.url);
            }
            if (config.url.startsWith("zyb:")) {
                config.url = RouterManager.getInstance().resolve(config.url);
            }
            config.url = appendTipsParam(config.url);
            Map<String, String> extraHeaders = new HashMap<>();
            String referer = "https://www.study-app.example/" + BaseApplication.getRefererSuffix();
            extraHeaders.put("Referer", referer);
            // POST sends postBody encoded with the platform default charset and does not use the
            // Referer header built above.
            if (config.postMethod == 1) {
                webView.postUrlData(config.url, config.postBody.getBytes());
            } else {
                webView.loadUrlWithHeaders(config.url, extraHeaders);
            }
        } else if (!TextUtils.isEmpty(config.htmlContent)) {
            String baseUrl = ServerConfig.getBaseUrl();
            String mimeType = "text/html";
            String encoding = "utf-8";
            String historyUrl = "";
            webView.loadHtml(baseUrl, config.htmlContent, mimeType, encoding, historyUrl);
        }
    }

    // 开启提示时在链接后追加 __tips__=1
    public static String appendTipsParam(String url) {
        if (!TextUtils.isEmpty(url) && NetConfig.isTipsEnabled()) {
            String tipsQuery = NetConfig.isTipsEnabled() ? "__tips__=1" : "";
            // the parameter goes before a #fragment, which never reaches the server
            String fragment = url.contains("#") ? url.substring(url.indexOf('#')) : "";
            url = url.substring(0, url.length() - fragment.length());
            String paramSplit = url.contains("?") ? "&" : "?";
            url += paramSplit + tipsQuery + fragment;
        }
        return url;
    }
}
