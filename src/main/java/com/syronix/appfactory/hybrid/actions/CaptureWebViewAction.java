/*
 * Loads a URL in a hidden web view laid over the activity and waits for the page to call its
 * registered "doBgCapture" action. The captured file path, or a load error, becomes a status
 * reply, after which the web view is removed and destroyed.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.ViewUtils;
import com.syronix.common.web.WebView;
import com.syronix.router.RouterManager;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureWebViewAction extends WebAction{

    @Override
    public void onAction(final Activity activity, final JSONObject param, final HybridWebView.ReturnCallback callback) throws JSONException {
        String url = param.optString("url");
        if (url.startsWith("zyb://")) {
            url = RouterManager.getInstance().resolve(url);
        }
        final CacheHybridWebView webView = new CacheHybridWebView(activity, true);
        activity.addContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE keeps the full-screen layout, so the view still takes the
        // activity's size while hidden.
        webView.setVisibility(View.INVISIBLE);
        webView.setVerticalScrollBarEnabled(false);
        //注册doBgCapture
        DoBgCaptureAction bgCapture = new DoBgCaptureAction();
        webView.addAction("doBgCapture", bgCapture);
        bgCapture.setCallback(new DoBgCaptureAction.CaptureCallback() {
            @Override
            public void onCaptured(String shotFilePath) {
                JSONObject jsonResult = new JSONObject();
                try {
                    if (shotFilePath != null && !shotFilePath.isEmpty()) {
                        jsonResult.put("status", 0);
                        jsonResult.put("file", "file://" + shotFilePath);
                    } else {
                        jsonResult.put("status", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(jsonResult);
                // The view is removed from its parent before destroyWebView, and only after the
                // reply is sent.
                ViewUtils.removeFromParent(webView);
                webView.destroyWebView();
            }
        });
        webView.loadPage(url);
        webView.setPageStatusListener(new HybridWebView.PageStatusListener() {
            @Override
            public void onReceivedError(WebView hybridWebView, int errorCode, String description, String failingUrl) {
                // Any reported load error answers status 1 and tears the web view down.
                super.onReceivedError(hybridWebView, errorCode, description, failingUrl);
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("status", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(jsonResult);
                // answered once: a capture that still comes does not answer again
                bgCapture.setCallback(null);
                ViewUtils.removeFromParent(webView);
                webView.destroyWebView();
            }
        });

    }
}
