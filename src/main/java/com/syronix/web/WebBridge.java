package com.syronix.web;

import android.app.Activity;
import android.content.Context;

import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONObject;

/**
 * These are host-side callbacks that hybrid pages call into: download, permissions, logging,
 * messages, back handling and the relogin dialog. WebConfig extends this interface, so every config
 * passed to HybridManager must implement these methods as well.
 */
public interface WebBridge {

    /**
     * 下载
     */
    long enqueueDownload(Context context, int mode, String target, String title, String subtitle);

    /**
     * 新建clientInfo
     */
    ClientInfo createHolder();


    /**
     * 处理JSbridge请求
     */
    void handleAction(Activity activity, int runid, int requestCode, JSONObject params, HybridWebView.ReturnCallback callback);

    /**
     * 处理JS提交的请求
     */
    void handleJsAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback);

    /**
     * 申请权限
     */
    void requestPermissions(Activity activity, String[] permissions, int requestCode, int resultCode);

    /**
     * 上报日志
     */
    void logEvent(String eventId, String action, String... params);

    /**
     * 处理返回事件
     */
    boolean onBackPressed(Activity activity, boolean backPressed, JSONObject params);

    /**
     * 获取当前是否是debug模式
     */
    boolean isDebug();

    /**
     * 显示消息
     */
    void showMessage(Activity activity, String message, int duration);

    /**
     * 重新登录对话框
     */
    void showReloginDialog(Activity activity,HybridWebView.ReturnCallback callback);
}
