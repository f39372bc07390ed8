package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.helper.ScreenshotUtil;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class FgCaptureAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        WebView.enableSlowWholeDocumentDraw();
        CacheHybridWebView webView = (CacheHybridWebView) callback.getWebView();
        String path;
        // Kernel type 0 selects the system WebView, every other value the view from getX5WebView.
        if(webView.getKernelType() == 0) {
            path = ScreenshotUtil.captureWebView(webView.getSystemWebView());
        } else {
            path = ScreenshotUtil.captureWebView(webView.getX5WebView());
        }
        JSONObject result = new JSONObject();
        if ((path == null) || path.isEmpty()) {
            result.put("status", 1);
        } else {
            result.put("status", 0);
            result.put("file", "file://" + path);
        }
        callback.call(result);
    }
}
