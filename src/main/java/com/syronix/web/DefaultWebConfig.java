/*
 * Fallback WebConfig that HybridManager.getWebConfig returns when none has been set. Only
 * getRouteUrl computes anything: it picks a route file by the running package name and a host by
 * build environment. Every other method does nothing or returns a fixed value, so hybrid pages get
 * no sharing, permissions, downloads, actions or cookie from this config.
 */
package com.syronix.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.core.EnvironmentConfig;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.core.App;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.page.activity.BaseCacheHybridActivity;

import java.util.List;

import org.json.JSONObject;

public class DefaultWebConfig implements WebConfig {
    /**
     * Does nothing; this config holds no state to initialise.
     */
    public static void init(Application application){
    }

    @Override
    public String getRouteUrl() {
        String packageName = App.getApplication().getPackageName();
        String routeUrl;
        // Package names other than the two listed fall back to the airclass route file, the same
        // one the airclass package gets.
        if ("com.syronix.airclass".equals(packageName)) {
            routeUrl = "/static/sparta/route/airclass_v2.json";
        } else if ("com.baidu.homework".equals(packageName)) {
            routeUrl = "/static/sparta/route/homework_v2.json";
        } else {
            routeUrl = "/static/sparta/route/airclass_v2.json";
        }
        // Release builds always use the production host and append the __tips__ query flag; other
        // builds never add it.
        if (EnvironmentConfig.isRelease()) {
            return "https://www.webapp.example" + routeUrl + "?__tips__=1";
        } else {
            // 测试环境下，当前host为测试域名时直接使用它
            String host = ServerHost.getHost();
            // The test host is prepended as returned, with no separator added before the route
            // path, so it must already include its scheme; any other host falls back to the CDN.
            if (host.contains("testapp.example")) {
                return host + routeUrl;
            } else {
                return "https://cdn.webapp.example" + routeUrl;
            }
        }
    }

    @Override
    public String getActivityName() {
        // Simple class name only, without the package.
        return BaseCacheHybridActivity.class.getSimpleName();
    }

    @Override
    public String getLandscapeWebActivityClassName() {
        // Null means no landscape activity is configured.
        return null;
    }

    @Override
    public ClientInfo createHolder() {
        // A new ClientInfo on each call; nothing is cached.
        return new ClientInfo();
    }

    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public void setOrientation(int orientation) {

    }

    @Override
    public void share(Activity activity, CoreShareWebAction.CommonShareBean commonShareBean, HybridWebView.ReturnCallback callback) {

    }

    @Override
    public void shareContent(Activity activity, String title, String content, String imgUrl, String weixinText, String url, String origin, List<Integer> sharePlat, HybridWebView.ReturnCallback callback) {

    }

    @Override
    public void handleAction(Activity activity, int runid, int requestCode, JSONObject params, HybridWebView.ReturnCallback callback) {

    }

    @Override
    public void handleJsAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {

    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, int tips) {

    }

    @Override
    public void logEvent(String eventId, String action, String... params) {

    }

    @Override
    public boolean onBackPressed(Activity activity, boolean backPressed, JSONObject params) {
        return false;
    }

    @Override
    public boolean registerAction(WebAction action) {
        // The action is not stored, so findAction below always returns null.
        return false;
    }

    @Override
    public WebAction findAction(String requestUrl){
        return null;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getCookie() {
        // Empty cookie string, so no cookie is supplied to the WebView.
        return "";
    }

    @Override
    public void uploadFile(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {

    }

    @Override
    public void handleClosePage(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {

    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    @Override
    public boolean isWhitelisted(String url) {
        // Every URL passes the whitelist check.
        return true;
    }

    @Override
    public String rewriteUrl(String url) {
        // URLs pass through unchanged, while resolveUrl returns null.
        return url;
    }

    @Override
    public String resolveUrl(String url) {
        return null;
    }

    @Override
    public long enqueueDownload(Context context, int mode, String url, String title, String filename) {
        // No download is enqueued; the result is always -1.
        return -1;
    }

    @Override
    public void showMessage(Activity activity, String message, int duration) {

    }

    @Override
    public void showReloginDialog(Activity activity, HybridWebView.ReturnCallback callback) {

    }
}
