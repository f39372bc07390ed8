/*
 * Captures the calling web view to an image file and keeps the path in the shared static
 * ScreenshotUtil.capturePath. When a CaptureCallback was set through setCallback, the path goes to
 * it instead of the page; otherwise the page gets a status and file reply. The view's layout is
 * restored afterwards in both cases.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.WebViewUtils;
import com.syronix.appfactory.common.helper.ScreenshotUtil;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DoBgCaptureAction extends WebAction {

    /**
     * Set by setCallback; the onAction parameter of the same name is the page's ReturnCallback, so
     * this field is read as this.callback.
     */
    CaptureCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        WebView.enableSlowWholeDocumentDraw();
        CacheHybridWebView hybridWebView = (CacheHybridWebView) callback.getWebView();
        if(hybridWebView.getKernelType() == 0) {
            ScreenshotUtil.capturePath = ScreenshotUtil.captureWebView(hybridWebView.getSystemWebView());
        } else {
            ScreenshotUtil.capturePath = ScreenshotUtil.captureWebView(hybridWebView.getX5WebView());
        }
        if (this.callback != null) {
            this.callback.onCaptured(ScreenshotUtil.capturePath);
        } else {
            // called on a page that is not being captured off-screen: that page is answered
            JSONObject result = new JSONObject();
            result.put("status", TextUtils.isEmpty(ScreenshotUtil.capturePath) ? 1 : 0);
            if (!TextUtils.isEmpty(ScreenshotUtil.capturePath)) {
                result.put("file", "file://" + ScreenshotUtil.capturePath);
            }
            callback.call(result);
        }
        // Runs after both branches, so the view is restored whether the path went to the
        // CaptureCallback or to the page.
        WebViewUtils.restoreLayout(hybridWebView);
        hybridWebView.restoreAfterCapture();
    }

    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public interface CaptureCallback {
        void onCaptured(String path);
    }
}
