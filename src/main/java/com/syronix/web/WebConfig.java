/*
 * Declares the host configuration that the hybrid web layer reads through
 * HybridManager.getWebConfig: where the route file lives and its version, sharing, WebAction
 * registration and lookup, the WebView cookie, file upload, page closing, and URL whitelisting,
 * rewriting and resolving. The activity names it returns let callers choose the page activity by
 * class name.
 */
package com.syronix.web;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.core.CoreShareWebAction;

import java.util.List;

import org.json.JSONObject;

/**
 * Implementations must also supply every WebBridge method. DefaultWebConfig is the minimal
 * implementation, returning fixed values or doing nothing for everything except the route URL.
 */
public interface WebConfig extends WebBridge {

    /**
     *获取配置文件地址
     */
    String getRouteUrl();

    /**
     *获取配置文件版本
     */
    long getVersion();

    /**
     * 设置屏幕方向
     */
    void setOrientation(int orientation);

    /**
     * 分享
     */
    void share(Activity activity, CoreShareWebAction.CommonShareBean commonShareBean, HybridWebView.ReturnCallback callback);

    /**
     * 分享
     */
    void shareContent(Activity activity,String title, String content, String imgUrl, String weixinText, String url, String origin, List<Integer> sharePlat, HybridWebView.ReturnCallback callback);

    /**
     * 注册WebAction
     */
    boolean registerAction(WebAction action);
    /**
     * 查找WebAction
     */
    WebAction findAction(String requestUrl);

    /**
     * WebView cookie
     */
    String getCookie();

    /**
     * 上传页面给的文件（UploadFileAction type 2）
     */
    void uploadFile(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback);

    /**
     * 关闭Page
     */
    void handleClosePage(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback);

    /**
     * 获取基本url
     */
    String getBaseUrl();

    /**
     * 是否在白名单列表
     */
    boolean isWhitelisted(String url);

    /**
     * 改写url
     */
    String rewriteUrl(String path);


    /**
     * 解析url
     */
    String resolveUrl(String url);

    /**
     * 获取对应Activity的名称
     */
    String getActivityName();

    /**
     * 横屏页面的类名，core_openWindow 的 land=1 打开它
     */
    String getLandscapeWebActivityClassName();
}
