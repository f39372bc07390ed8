/*
 * Extends HybridWebView for hybrid pages: requests found in the offline cache are answered from
 * local files, actions can be registered on this view alone, and events are sent to the page as
 * JSON through a global JavaScript hook. It also wraps the loading calls and handles removal from
 * its parent and final teardown.
 */
package com.syronix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.jsbridge.JsBridge;
import com.syronix.offline.CacheKeyUtils;
import com.syronix.offline.OfflineCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 页面容器使用的 hybrid web view：登记本页动作、向页面发事件、分离与释放
 */
public class CacheHybridWebView extends HybridWebView {

    public CacheHybridWebView(Context context) {
        super(context);
    }

    public CacheHybridWebView(Context context, boolean useX5) {
        super(context, useX5);
    }

    public CacheHybridWebView(Context context, boolean useX5, int width, int height) {
        super(context, useX5, width, height);
    }

    public CacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheHybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A preloaded resource is served from the offline cache.
     */
    @Override
    protected WebResourceResponse interceptRequest(String url) {
        // The file name is derived from the URL's cache key, and both are passed to the cache
        // lookup with a fixed utf-8 encoding.
        String fileName = CacheKeyUtils.toFileName(CacheKeyUtils.toCacheKey(url));
        if (!OfflineCache.getInstance().hasCache(url, fileName, "utf-8")) {
            // null means this view supplies no response for the request.
            return null;
        }
        try {
            // The MIME type comes from the URL's extension, so a URL ending in ".css" gets the
            // type mapped for "css", or null when the extension is unknown.
            return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)),
                    "utf-8", new FileInputStream(OfflineCache.getInstance().getCacheFilePath(url, fileName, "utf-8")));
        } catch (FileNotFoundException e) {
            // A file that disappears between the cache check and opening also yields null.
            return null;
        }
    }

    /**
     * Draws the page again as it shows, after a capture drew its whole document.
     */
    public void restoreAfterCapture() {
        getCurrentView().invalidate();
    }

    public View getInnerWebView() {
        return getCurrentView();
    }

    /**
     * 只对这个 web view 生效，先于全局动作表被查找
     */
    public void addAction(String name, WebAction action) {
        registeredActions.put(name, action);
    }

    /**
     * 向页面发事件 {"action_type": name, "data": data}
     */
    public void sendJsEvent(String name, String data) {
        try {
            // A null data becomes an empty string and is stored as a JSON string, so name "x" with
            // data "1" sends {"action_type":"x","data":"1"}.
            sendAction(new JSONObject().put("action_type", name).put("data", data == null ? "" : data).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向页面发一条已组好的事件消息
     */
    public void sendAction(String message) {
        // The message is inserted as a JavaScript expression, so it must be valid JSON text; the
        // guard skips the call when the page has no window.zybHybrid.
        runJs("window.zybHybrid&&window.zybHybrid.onAction(" + message + ");");
    }

    public void postUrlData(String url, byte[] postData) {
        postUrl(url, postData);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        loadUrl(url, headers);
    }

    public void loadHtml(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    public void detach() {
        // Does nothing when the view has no parent, or when the parent is not a ViewGroup.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void release() {
        removeJavascriptInterface(JsBridge.BRIDGE_NAME);
        destroyWebView();
    }
}
