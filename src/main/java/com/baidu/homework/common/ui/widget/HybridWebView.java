/*
 * Web view through which page script calls native actions and gets replies. Every constructor runs
 * init, which turns on JavaScript and DOM storage, attaches the bridge, registers two built-in
 * actions and passes on page events and downloads. A call from the page enters handleAction, which
 * tells each action listener, then picks and runs one action with the hosting Activity and a
 * PageCallback that writes the result back as script. An action that waits for an activity result
 * is held in resultAction until onActivityResult passes the result to it once.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;

import com.baidu.homework.activity.web.actions.WebAction;
import com.dradenor.annotation.WebActionContainer;
import com.syronix.action.core.CoreReloginAction;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.appfactory.hybrid.actions.DefaultAction;
import com.syronix.common.jsbridge.JsBridge;
import com.syronix.common.jsbridge.JsBridgeConfig;
import com.syronix.common.web.WebClientListener;
import com.syronix.common.web.WebDownloadListener;
import com.syronix.common.web.WebView;
import com.syronix.web.HybridManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS bridge 的 web view。页面的调用按顺序找动作：本 view 登记的动作、
 * ZYBActionFinder_IMPL 表（WebActionContainer）、WebConfig.findAction，都没有时用 DefaultAction。
 */
public class HybridWebView extends WebView {

    /**
     * 把动作的结果交回页面（在 web view 里执行 JS）
     */
    public static abstract class ReturnCallback {
        public abstract void call(JSONObject result);

        public abstract void call(String result);

        public abstract HybridWebView getWebView();
    }

    public static class PageStatusListener {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    public interface ActionListener {
        void onAction(String action, JSONObject params, ReturnCallback callback);
    }

    /**
     * Actions of this view by name; they are looked up before any other source, so an entry here
     * wins over a like-named one elsewhere.
     */
    protected final Map<String, WebAction> registeredActions = new HashMap<>();
    // 最后一个要求结果的动作：页面所在 Activity 一次只等一个结果
    private WebAction resultAction;
    private final List<ActionListener> actionListeners = new ArrayList<>();
    private PageStatusListener pageStatusListener;
    private boolean domainMonitorEnabled;
    private boolean domainBlockerEnabled;

    public HybridWebView(Context context) {
        super(context);
        init();
    }

    public HybridWebView(Context context, boolean useX5) {
        super(context, useX5);
        init();
    }

    public HybridWebView(Context context, boolean useX5, int width, int height) {
        super(context, useX5, width, height);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor after the superclass is built, so settings and listeners exist
     * before any page loads.
     */
    private void init() {
        getWebSettings().setJavaScriptEnabled(true);
        getWebSettings().setDomStorageEnabled(true);
        JsBridge.create().attach(this);
        // 交给宿主 WebConfig 的页面动作
        registeredActions.put("core_share", new CoreShareWebAction());
        registeredActions.put("core_relogin", new CoreReloginAction());
        setWebViewClient(new WebClientListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pageStatusListener != null) {
                    pageStatusListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bridge script is injected again on every finished load, since a new document
                // keeps no script from the one before.
                evaluateJavascript(JsBridgeConfig.getInstance().getSource(), null);
                if (pageStatusListener != null) {
                    pageStatusListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (pageStatusListener != null) {
                    pageStatusListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Every resource request of the page is offered to interceptRequest, which
                // subclasses can override.
                return interceptRequest(url);
            }
        });
        // a file the page links to goes to the system download manager through the app's config
        setDownloadListener(new WebDownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The file name is guessed from the URL, content disposition and MIME type; the
                // download itself is left to the app's web config.
                HybridManager.getInstance().getWebConfig().enqueueDownload(getContext(), 0, url,
                        URLUtil.guessFileName(url, contentDisposition, mimetype), mimetype);
            }
        });
    }

    /**
     * The answer to a request of the page, or null to load it from the network.
     */
    protected WebResourceResponse interceptRequest(String url) {
        return null;
    }

    /**
     * Watching and blocking of the page's domains: asked for, with no domain lists in this app.
     */
    public void setDomainMonitorEnabled(boolean enabled) {
        domainMonitorEnabled = enabled;
    }

    public void setDomainBlockerEnabled(boolean enabled) {
        domainBlockerEnabled = enabled;
    }

    public void setPageStatusListener(PageStatusListener listener) {
        this.pageStatusListener = listener;
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    protected Activity getActivity() {
        Context context = getContext();
        // Unwraps wrapped contexts until an Activity turns up; a view built on a context with no
        // Activity beneath it yields null, and actions then get a null Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * 页面经 ZYBJSBridge 发来的一次调用（主线程）
     */
    public void handleAction(String action, String params, String callbackId) {
        JSONObject paramsObject;
        try {
            // Empty or malformed params become an empty object, so an action never sees null
            // params; e.g. "{bad" gives {}.
            paramsObject = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            paramsObject = new JSONObject();
        }
        ReturnCallback callback = new PageCallback(callbackId);
        // Listeners run over a copy of the list, so one that adds a listener inside onAction
        // cannot break the loop; they hear every call, whether or not a named action exists.
        for (ActionListener listener : new ArrayList<>(actionListeners)) {
            listener.onAction(action, paramsObject, callback);
        }
        WebAction webAction = registeredActions.get(action);
        if (webAction == null) {
            webAction = WebActionContainer.findAction(action);
        }
        if (webAction == null) {
            webAction = HybridManager.getInstance().getWebConfig().findAction(action);
        }
        if (webAction == null) {
            // A fresh DefaultAction stands in when no source knows the name, so webAction is never
            // null below.
            webAction = new DefaultAction();
        }
        // An exception from the action is printed and swallowed, so one failing action does not
        // end the bridge call; it may still be kept for a result below.
        try {
            webAction.onAction(getActivity(), paramsObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the latest such action is kept; an earlier one still waiting loses its result.
        if (webAction.isNeedOnActiviyResult) {
            resultAction = webAction;
        }
    }

    /**
     * 页面所在 Activity 收到结果时调用，只转给等这个结果的动作，一次
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WebAction action = resultAction;
        // Cleared before dispatch, so each waiting action gets at most one result, even if
        // onActivityResult is reached again from inside it.
        resultAction = null;
        if (action != null) {
            action.onActivityResult(activity, this, requestCode, resultCode, data);
        }
    }

    /**
     * 动作可能在其他线程回复，JS 一律在主线程执行
     */
    protected void runJs(final String script) {
        // Off the main thread the script is posted to the view's message queue and runs later; on
        // it, the script runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Reply path for one page call: keeps its callback id and formats each result as a JavaScript
     * argument.
     */
    private class PageCallback extends ReturnCallback {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void call(JSONObject result) {
            // JSON goes in as a literal object; a null result is sent as the script value null.
            reply(result == null ? "null" : result.toString());
        }

        @Override
        public void call(String result) {
            // Strings are quoted as JSON string literals, so quotes and line breaks cannot break
            // the script; null is sent as an empty string.
            reply(JSONObject.quote(result == null ? "" : result));
        }

        private void reply(String data) {
            // With no callback id nothing runs. E.g. id cb1 and result {"a":1} give
            // window.zybHybrid&&window.zybHybrid.onCallback("cb1",{"a":1}); the leading check
            // skips the call when the page has no such object.
            if (!TextUtils.isEmpty(callbackId)) {
                runJs("window.zybHybrid&&window.zybHybrid.onCallback(" + JSONObject.quote(callbackId) + "," + data + ");");
            }
        }

        @Override
        public HybridWebView getWebView() {
            return HybridWebView.this;
        }
    }
}
