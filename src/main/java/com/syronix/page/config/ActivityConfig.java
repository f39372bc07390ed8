/*
 * Holds per-page options as public fields with defaults. It is Serializable, so it can travel in
 * an Intent or Bundle. parse fills it from an Intent first and then from the URL.
 */
package com.syronix.page.config;

import android.content.Intent;

import java.io.Serializable;

/**
 * 页面配置：随 Intent（键 HybridParamsInfo）传给页面，再由 Intent 参数与 URL 参数补充
 */
public class ActivityConfig implements Serializable {
    public String url = "";
    public String htmlContent = "";
    public int postMethod = 0;
    public String postBody = "";
    /**
     * 是否使用 X5 内核
     */
    public boolean cacheConfig = true;

    public boolean showTitleBar = true;
    public int titleMode = 0;
    public boolean showShare = false;
    public boolean showShareBtn = false;
    public int showCustomBtn = 0;
    public String customBtnBgImg = "";
    /**
     * show：总显示加载圈；auto：非 -hycache.html 页面显示；其他值不显示
     */
    public String loadingMode = "auto";
    public boolean needLoading = false;
    public boolean ignoreUnknownProtocol = false;
    public boolean wideViewport = false;
    public int landMode = 0;
    public int screenFull = 0;
    public boolean stayApp = false;

    /**
     * Final, so the order is fixed for subclasses: Intent extras are applied first, then URL
     * parameters, so values read in onParseUrl override those taken from the Intent.
     */
    public final void parse(Intent intent) {
        onParseIntent(intent);
        onParseUrl();
    }

    protected void onParseIntent(Intent intent) {
    }

    protected void onParseUrl() {
    }
}
