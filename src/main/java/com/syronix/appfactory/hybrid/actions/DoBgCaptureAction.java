package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.WebViewUtils;
import com.syronix.appfactory.common.helper.ScreenshotUtil;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DoBgCaptureAction extends WebAction {

    CaptureCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        WebView.enableSlowWholeDocumentDraw();
        CacheHybridWebView hybridWebView = (CacheHybridWebView) callback.getWebView();
        if(hybridWebView.getRenderType() == 0) {
            ScreenshotUtil.capturePath = ScreenshotUtil.captureWebView(hybridWebView.getPrimaryView());
        } else {
            ScreenshotUtil.capturePath = ScreenshotUtil.captureWebView(hybridWebView.getSecondaryView());
        }
        if (this.callback != null) {
            this.callback.onCaptured(ScreenshotUtil.capturePath);
        }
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
