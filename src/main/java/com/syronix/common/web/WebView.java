/*
 * A FrameLayout that hosts one browser engine, either an X5 WebView or a private subclass of the
 * platform WebView, chosen once while it is being built. Each public method checks useX5 and
 * forwards to that engine; the other engine field stays null. initWebViewWithSize picks the engine
 * and sizes it, adds a debug label, and installs a WebViewCallbackClient. The engine's touch and
 * scroll overrides then pass through that client, whose default ClientCallback calls back into the
 * engine's "super" methods. Client listeners are wrapped in proxies built for the engine, and the
 * settings wrapper is built once on first use.
 */
package com.syronix.common.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.homework.base.Env;
import com.baidu.homework.common.log.Logger;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.syronix.common.web.proxy.SystemWebChromeClientProxy;
import com.syronix.common.web.proxy.SystemWebViewClientProxy;
import com.syronix.common.web.proxy.X5WebChromeClientProxy;
import com.syronix.common.web.proxy.X5WebViewClientProxy;
import com.syronix.common.web.util.ReflectUtil;
import com.syronix.webview.R;

import java.lang.reflect.Method;
import java.util.Map;

public class WebView extends FrameLayout {
    /**
     * Used by addKernelLabel to log which kernel was loaded.
     */
    private Logger logger = Logger.getLogger("WebView");

    /**
     * True only when X5 was requested and QbSdk.canLoadX5 agreed. Every delegating method branches
     * on it, so it must match the engine field that is non-null.
     */
    protected boolean useX5;
    /**
     * Stays null unless the X5 view exposed an extension during initWebViewWithSize.
     */
    private IX5WebViewClientExtension x5Extension;

    /**
     * One client shared by both paths: the X5 callback client or SystemWebView's callbackClient,
     * plus X5ClientExtension, which reads it on every hook.
     */
    private WebViewCallbackClient callbackClient;
    /**
     * The unwrapped listener from the last setWebViewClient call; null after it is cleared.
     */
    private WebClientListener webViewClient;
    /**
     * The unwrapped listener from the last setWebChromeClient call; null after it is cleared.
     */
    private ChromeClientListener webChromeClient;

    /**
     * Non-null only when useX5 is true.
     */
    private com.tencent.smtt.sdk.WebView x5WebView;
    /**
     * Non-null only when useX5 is false.
     */
    private SystemWebView systemWebView;
    /**
     * Set first in initWebViewWithSize because addKernelLabel, called later in the same method,
     * builds its TextView from it.
     */
    private Context context;

    public WebView(Context context) {
        super(context);
        // X5 is asked for, but initWebViewWithSize still falls back to the system engine when
        // QbSdk.canLoadX5 says no.
        boolean defUseX5 = true;
        initWebView(context, defUseX5);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The isX5Kit layout attribute picks the engine when the view is inflated from XML.
        boolean defUseX5 = readX5KitAttr(context, attrs);
        initWebView(context, defUseX5);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean defUseX5 = readX5KitAttr(context, attrs);
        initWebView(context, defUseX5);
    }

    /**
     * Four-argument constructor; the FrameLayout super constructor it calls exists only from API
     * 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        boolean defUseX5 = readX5KitAttr(context, attrs);
        initWebView(context, defUseX5);
    }

    /**
     * For building in code with an explicit engine choice; it fills the parent.
     */
    public WebView(Context context, boolean defUseX5) {
        super(context);
        initWebView(context, defUseX5);
    }

    /**
     * Same as above, but the engine view gets the given width and height instead of MATCH_PARENT.
     */
    public WebView(Context context, boolean defUseX5, int width, int height) {
        super(context);
        initWebViewWithSize(context, defUseX5, width, height);
    }

    /**
     * Returns true when attrs is null or the attribute is absent. For example, isX5Kit="false" in
     * XML gives false, which forces the system engine.
     */
    private boolean readX5KitAttr(Context context, AttributeSet attrs) {
        boolean defUseX5 = true;
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WebView);
            if (arr != null) {
                defUseX5 = arr.getBoolean(R.styleable.WebView_isX5Kit, true);
                // The TypedArray is recycled straight after its one read, so it must not be used
                // after this line.
                arr.recycle();
            }
        }

        return defUseX5;
    }

    /**
     * 根据是否支持加载x5内核直接初始化对应的WebView实现
     */
    private void initWebView(Context context, boolean defUseX5) {
        // Both dimensions MATCH_PARENT, so the engine view fills this layout.
        initWebViewWithSize(context, defUseX5, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 根据是否支持加载x5内核直接初始化对应的WebView实现
     */
    private void initWebViewWithSize(Context context, boolean defUseX5, int width, int height) {
        this.context = context;
        // For example, defUseX5 false gives the system engine however canLoadX5 answers; defUseX5
        // true with canLoadX5 false also gives the system engine.
        useX5 = defUseX5 && QbSdk.canLoadX5(context);
        // One params object sizes both the engine's inner view and the engine inside this layout.
        FrameLayout.LayoutParams lp = new LayoutParams(new ViewGroup.LayoutParams(width, height));
        if (useX5) {
            x5WebView = new com.tencent.smtt.sdk.WebView(getContext());
            // Takes the X5 view's first child and adds it back with lp so it gets the requested
            // size; any other children of x5WebView are dropped.
            View view = x5WebView.getChildAt(0);
            x5WebView.removeAllViews();
            x5WebView.addView(view,lp);
            // Leaves the engine view as the first child of this layout, under the label added
            // next.
            removeAllViews();
            addView(x5WebView,lp);
        } else {
            systemWebView = new SystemWebView(getContext());
            removeAllViews();
            addView(systemWebView,lp);
        }

        // Runs after the engine view is added, so in debug builds the label is drawn on top of the
        // page, since FrameLayout draws later children above earlier ones.
        addKernelLabel();
        // Created only after the engine exists, because ClientCallback calls into it. It is
        // reached from the constructors, so a subclass override runs before that subclass's own
        // field initializers.
        callbackClient = createCallbackClient();
        if (useX5) {
            x5WebView.setWebViewCallbackClient(callbackClient);
            // The extension exists only when the real X5 kernel loaded. Otherwise x5Extension stays
            // null and X5 touch and scroll hooks are not routed through callbackClient.
            if (x5WebView.getX5WebViewExtension() != null) {
                // The extension sends X5 touch and scroll hooks to callbackClient, the same way
                // SystemWebView's overrides do on the system path.
                x5Extension = createX5Extension();
                x5WebView.getX5WebViewExtension().setWebViewClientExtension(x5Extension);
            }
        } else {
            systemWebView.setCallbackClient(callbackClient);
        }
    }

    /**
     * Override to intercept touch and scroll events for both engines. The returned client must
     * finish by calling the engine's super methods, as ClientCallback does, or default handling is
     * lost.
     */
    protected WebViewCallbackClient createCallbackClient() {
        return new ClientCallback();
    }

    /**
     * Override to change which X5 hooks go to callbackClient.
     */
    protected IX5WebViewClientExtension createX5Extension() {
        return new X5ClientExtension();
    }

    /**
     * Sends the X5 engine's touch and scroll hooks on to callbackClient. With the default client
     * they end up in x5WebView's super_ methods, so X5 behaviour is kept unless a subclass client
     * changes it. onReceivedViewSource and invalidate do nothing here.
     */
    public class X5ClientExtension extends ProxyWebViewClientExtension {

        @Override
        public void onReceivedViewSource(String s) {

        }

        @Override
        public boolean onTouchEvent(MotionEvent ev, View top) {
            return callbackClient.onTouchEvent(ev, top);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
            return callbackClient.onInterceptTouchEvent(ev, view);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev, View view) {
            return callbackClient.dispatchTouchEvent(ev, view);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
            return callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent, view);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
            callbackClient.onScrollChanged(l, t, oldl, oldt, view);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY,
                                   boolean clampedX, boolean clampedY, View view) {
            callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
        }

        @Override
        public void computeScroll(View view) {
            callbackClient.computeScroll(view);
        }

        @Override
        public void invalidate() {

        }

    }

    /**
     * Builds a label naming the active kernel and logs the choice every time. The label is only
     * added in debug builds, and tapping it hides it.
     */
    public void addKernelLabel() {
        TextView label = new TextView(this.context);
        label.setBackgroundColor(Color.parseColor("#0000ff"));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                label.setVisibility(GONE);
            }
        });
        // Three cases, the same as getKernelType. X5 with an extension is the full kernel, X5
        // without one is the X5 system kernel, and otherwise it is the platform engine.
        if (useX5) {
            if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
                logger.info("成功加载x5内核");
                label.setText("x5内核");
            } else {
                logger.info("加载x5系统内核");
                label.setText("x5系统内核");
            }
        } else {
            logger.info("加载原生系统内核");
            label.setText("原生系统");
        }

        // In release builds the label is made but never attached, so it is never seen.
        if (Env.isDebug()) {
            addView(label,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * CookieHelper calls this to pick the manager for third-party cookie rules.
     */
    protected boolean isUsingX5() {
        return useX5;
    }

    /**
     * Null when the X5 engine is active.
     */
    public android.webkit.WebView getSystemWebView() {
        return systemWebView;
    }

    /**
     * Null when the system engine is active.
     */
    public com.tencent.smtt.sdk.WebView getX5WebView() {
        return x5WebView;
    }

    /**
     * 获取内核提供的WebView对象
     */
    public View getCurrentView() {
        // On X5 this returns the view the engine gives, not x5WebView itself.
        if (useX5) {
            return x5WebView.getView();
        } else {
            return systemWebView;
        }
    }

    /**
     * 获取当前内核类型
     */
    public int getKernelType() {
        // Uses the same test as addKernelLabel, so the number matches the label text.
        if (useX5) {
            if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
                return 1;//x5内核
            } else {
                return 2;//x5系统内核
            }
        } else {
            return 0;//系统内核
        }
    }

    /**
     * The four deprecated methods below just forward to the active engine.
     */
    @Deprecated
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        if (useX5) {
            x5WebView.setHorizontalScrollbarOverlay(overlay);
        } else {
            systemWebView.setHorizontalScrollbarOverlay(overlay);
        }
    }

    @Deprecated
    public void setVerticalScrollbarOverlay(boolean overlay) {
        if (useX5) {
            x5WebView.setVerticalScrollbarOverlay(overlay);
        } else {
            systemWebView.setVerticalScrollbarOverlay(overlay);
        }
    }

    @Deprecated
    public void setCertificate(SslCertificate certificate) {
        if (useX5) {
            x5WebView.setCertificate(certificate);
        } else {
            systemWebView.setCertificate(certificate);
        }
    }

    @Deprecated
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (useX5) {
            x5WebView.setHttpAuthUsernamePassword(host, realm, username, password);
        } else {
            systemWebView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    /**
     * Destroys only the active engine; this layout and its children are left as they are.
     */
    public void destroyWebView() {
        if (useX5) {
            x5WebView.destroy();
        } else {
            systemWebView.destroy();
        }
    }

    public void setNetworkAvailable(boolean networkUp) {
        if (useX5) {
            x5WebView.setNetworkAvailable(networkUp);
        } else {
            systemWebView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Headers are passed unchanged to the active engine.
     */
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (useX5) {
            x5WebView.loadUrl(url, additionalHttpHeaders);
        } else {
            systemWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void loadUrl(String url) {
        if (useX5) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    public void postUrl(String url, byte[] postData) {
        if (useX5) {
            x5WebView.postUrl(url, postData);
        } else {
            systemWebView.postUrl(url, postData);
        }
    }

    public void loadDataWithBaseUrl(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        if (useX5) {
            x5WebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            systemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * On the system engine below API 19 nothing runs, and resultCallback is never called.
     */
    @SuppressLint("NewApi")
    public void evaluateJavascript(String script, JsResultCallback<String> resultCallback) {
        if (useX5) {
            x5WebView.evaluateJavascript(script, resultCallback);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                systemWebView.evaluateJavascript(script, resultCallback);
            }
        }
    }

    public void stopLoading() {
        if (useX5) {
            x5WebView.stopLoading();
        } else {
            systemWebView.stopLoading();
        }
    }

    public void reload() {
        if (useX5) {
            x5WebView.reload();
        } else {
            systemWebView.reload();
        }
    }

    public boolean canGoBack() {
        // Each getter below reads from the active engine only.
        return useX5 ? x5WebView.canGoBack() : systemWebView.canGoBack();
    }

    public void goBack() {
        if (useX5) {
            x5WebView.goBack();
        } else {
            systemWebView.goBack();
        }
    }

    public void setInitialScale(int scaleInPercent) {
        if (useX5) {
            x5WebView.setInitialScale(scaleInPercent);
        } else {
            systemWebView.setInitialScale(scaleInPercent);
        }
    }

    public String getUrl() {
        return useX5 ? x5WebView.getUrl() : systemWebView.getUrl();
    }

    public String getTitle() {
        return useX5 ? x5WebView.getTitle() : systemWebView.getTitle();
    }

    public void pauseWebView() {
        if (useX5) {
            x5WebView.onPause();
        } else {
            systemWebView.onPause();
        }
    }

    public void resumeWebView() {
        if (useX5) {
            x5WebView.onResume();
        } else {
            systemWebView.onResume();
        }
    }

    public void clearBackForwardHistory() {
        if (useX5) {
            x5WebView.clearHistory();
        } else {
            systemWebView.clearHistory();
        }
    }

    /**
     * Takes the engine's snapshot of history and converts it with BackForwardList.from, so callers
     * get one type for both engines.
     */
    public BackForwardList getBackForwardList() {
        return useX5 ? BackForwardList.from(x5WebView.copyBackForwardList()) :
                BackForwardList.from(systemWebView.copyBackForwardList());
    }

    /**
     * One FindListenerCompat object fits both engines. On the system engine below API 16 the
     * listener is not set.
     */
    @SuppressWarnings("deprecation")
    public void setFindListener(FindListenerCompat listener) {
        if (useX5) {
            x5WebView.setFindListener(listener);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                systemWebView.setFindListener(listener);
            }
        }
    }

    /**
     * Passing null clears the engine's client; otherwise the listener is wrapped in a proxy for
     * the active engine that also holds this wrapper.
     */
    public void setWebViewClient(WebClientListener webViewClient) {
        this.webViewClient = webViewClient;
        if (useX5) {
            x5WebView.setWebViewClient(webViewClient != null ?
                    new X5WebViewClientProxy(this, webViewClient) : null);
        } else {
            systemWebView.setWebViewClient(webViewClient != null ?
                    new SystemWebViewClientProxy(this, webViewClient) : null);
        }
    }

    /**
     * WebDownloadListener extends both engines' listener types, so one object can be passed to
     * either engine unchanged.
     */
    public void setDownloadListener(WebDownloadListener downloadListener) {
        if (useX5) {
            x5WebView.setDownloadListener(downloadListener);
        } else {
            systemWebView.setDownloadListener(downloadListener);
        }
    }

    /**
     * Same pattern as setWebViewClient: null clears, otherwise a proxy for the active engine wraps
     * the listener.
     */
    public void setWebChromeClient(ChromeClientListener webChromeClient) {
        this.webChromeClient = webChromeClient;
        if (useX5) {
            x5WebView.setWebChromeClient(webChromeClient != null ?
                    new X5WebChromeClientProxy(this, webChromeClient) : null);
        } else {
            systemWebView.setWebChromeClient(webChromeClient != null ?
                    new SystemWebChromeClientProxy(this, webChromeClient) : null);
        }
    }

    /**
     * One PictureListenerCompat fits both engines.
     */
    @Deprecated
    public void setPictureListener(PictureListenerCompat listener) {
        if (useX5) {
            x5WebView.setPictureListener(listener);
        } else {
            systemWebView.setPictureListener(listener);
        }
    }

    /**
     * On the system engine below API 17 the object is not registered at all, so the page cannot
     * see it under that name.
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        if (useX5) {
            x5WebView.addJavascriptInterface(object, name);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                systemWebView.addJavascriptInterface(object, name);
            }
        }
    }

    /**
     * On the system engine below API 11 nothing is removed.
     */
    public void removeJavascriptInterface(String name) {
        if (useX5) {
            x5WebView.removeJavascriptInterface(name);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                systemWebView.removeJavascriptInterface(name);
            }
        }
    }

    /**
     * Built on the first getWebSettings call and reused afterwards. The engine never changes after
     * construction, so the cached wrapper stays tied to the right settings.
     */
    private WebSettingsWrapper webSettings = null;

    public WebSettingsWrapper getWebSettings() {
        if (webSettings == null) {
            webSettings = useX5 ? new WebSettingsWrapper(x5WebView.getSettings()) :
                    new WebSettingsWrapper(systemWebView.getSettings());
        }

        return webSettings;
    }

    /**
     *
     * 开启调试模式
     *
     * @param enabled boolean 是否开启调试模式
     */
    @SuppressWarnings("deprecation")
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        //调试系统内核
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Applies to the platform engine through reflection. Any failure is printed and
                // not thrown, and the X5 call after this block still runs.
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getDeclaredMethod("setWebContentsDebuggingEnabled", new Class[]{boolean.class});
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, enabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //调试X5内核
        com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * Changes only the engine named by useX5, unlike the one-argument form, which changes both.
     */
    public static void setWebContentsDebuggingEnabled(boolean status, boolean useX5) {
        if (useX5) {
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(status);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    Class<?> clazz = Class.forName("android.webkit.WebView");
                    Method method = clazz.getDeclaredMethod("setWebContentsDebuggingEnabled", new Class[]{boolean.class});
                    if (method != null) {
                        method.setAccessible(true);
                        method.invoke(null, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On the system engine below API 26 this does nothing.
     */
    @TargetApi(26)
    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
        if (useX5) {
            x5WebView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                systemWebView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
            }
        }
    }

    /**
     * Overrides the container's method so the style reaches the engine that really scrolls, not
     * this FrameLayout.
     */
    @Override
    public void setScrollBarStyle(int style) {
        if (useX5) {
            x5WebView.setScrollBarStyle(style);
        } else {
            systemWebView.setScrollBarStyle(style);
        }
    }

    /**
     * 横向滚动
     */
    @Override
    protected int computeHorizontalScrollRange() {
        // The scroll measures below come from the engine, not the container. On the system path
        // they are protected View methods, so they are found with ReflectUtil.findMethod and made
        // accessible. Any exception on either path gives -1.
        try {
            if (useX5) {
                return x5WebView.computeHorizontalScrollRange();
            } else {
                Method method = ReflectUtil.findMethod(systemWebView, "computeHorizontalScrollRange");
                method.setAccessible(true);
                return (int) method.invoke(systemWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same pattern as computeHorizontalScrollRange.
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        try {
            if (useX5) {
                return x5WebView.computeHorizontalScrollOffset();
            } else {
                Method method = ReflectUtil.findMethod(systemWebView, "computeHorizontalScrollOffset");
                method.setAccessible(true);
                return (int) method.invoke(systemWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 竖向滚动
     */
    @Override
    protected int computeVerticalScrollRange() {
        try {
            if (useX5) {
                return x5WebView.computeVerticalScrollRange();
            } else {
                Method method = ReflectUtil.findMethod(systemWebView, "computeVerticalScrollRange");
                method.setAccessible(true);
                return (int) method.invoke(systemWebView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same pattern; -1 on failure.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        try {
            if (useX5) {
                return x5WebView.computeVerticalScrollOffset();
            } else {
                Method method = ReflectUtil.findMethod(systemWebView, "computeVerticalScrollOffset");
                method.setAccessible(true);
                return (int) method.invoke(systemWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same pattern; -1 on failure.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        try {
            if (useX5) {
                return x5WebView.computeVerticalScrollExtent();
            } else {
                Method method = ReflectUtil.findMethod(systemWebView, "computeVerticalScrollExtent");
                method.setAccessible(true);
                return (int) method.invoke(systemWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Forwards to the engine; on the system path this goes through SystemWebView.computeScroll and
     * so through callbackClient.
     */
    @Override
    public void computeScroll() {
        if (useX5) {
            x5WebView.computeScroll();
        } else {
            systemWebView.computeScroll();
        }
    }

    /**
     * Colors both the engine and this container, so the same color shows behind the page and
     * around the engine view.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (useX5) {
            x5WebView.setBackgroundColor(color);
        } else {
            systemWebView.setBackgroundColor(color);
        }
        super.setBackgroundColor(color);
    }

    /**
     * Lets the engine, not FrameLayout, decide how to bring the rectangle into view.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect,
                                                 boolean immediate) {
        return useX5 ?
                x5WebView.requestChildRectangleOnScreen(child, rect, immediate) :
                systemWebView.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Platform engine whose touch and scroll overrides send work to callbackClient when one is
     * set, and run the platform behaviour directly when it is null. The superXxx methods exist
     * because ClientCallback lives in the outer class and cannot call this class's super; each one
     * runs only the platform step, with no hand-off.
     */
    private class SystemWebView extends android.webkit.WebView {

        /**
         * Stays null until initWebViewWithSize sets it after construction, so any overrides run
         * during construction take the direct platform path.
         */
        private WebViewCallbackClient callbackClient;

        public SystemWebView(Context context) {
            super(context);
        }

        public void setCallbackClient(WebViewCallbackClient callbackClient) {
            this.callbackClient = callbackClient;
        }

        @Override
        public void invalidate() {
            // The platform invalidate runs first; the client is told afterwards.
            super.invalidate();
            if (callbackClient != null) {
                callbackClient.invalidate();
            }
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Only the null-client path also calls the outer WebView's onScrollChanged. With the
            // default ClientCallback, the call ends in superOnScrollChanged, which does not tell
            // the outer view.
            if (callbackClient != null) {
                callbackClient.onScrollChanged(l, t, oldl, oldt, this);
            } else {
                super.onScrollChanged(l, t, oldl, oldt);
                WebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        }

        public void superOnScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void computeScroll() {
            if (callbackClient != null) {
                callbackClient.computeScroll(this);
            } else {
                super.computeScroll();
            }
        }

        public void superComputeScroll() {
            super.computeScroll();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Takes focus on any touch, before either the client path or the platform path runs.
            if (!hasFocus()) {
                requestFocus();
            }
            if (callbackClient != null) {
                return callbackClient.onTouchEvent(event, this);
            } else {
                // Exceptions from platform touch handling are printed and reported as not handled.
                // superOnTouchEvent has no such catch.
                try {
                    return super.onTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        public boolean superOnTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        @TargetApi(9)
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // With the default client this returns the result of superOverScrollBy.
            if (callbackClient != null) {
                return callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent, this);
            } else {
                return super.overScrollBy(deltaX, deltaY, scrollX,
                        scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        }

        public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX,
                    scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @TargetApi(9)
        @Override
        public void onOverScrolled(int scrollX, int scrollY,
                                   boolean clampedX, boolean clampedY) {
            // With the default client this reaches superOnOverScrolled.
            if (callbackClient != null) {
                callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
            } else {
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        public void superOnOverScrolled(int scrollX, int scrollY,
                                        boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // With the default client this reaches superDispatchTouchEvent.
            if (callbackClient != null) {
                return callbackClient.dispatchTouchEvent(event, this);
            } else {
                return super.dispatchTouchEvent(event);
            }
        }

        public boolean superDispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With the default client this reaches superOnInterceptTouchEvent.
            if (callbackClient != null) {
                return callbackClient.onInterceptTouchEvent(ev, this);
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }

        public boolean superOnInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public void setOverScrollMode(int mode) {
            // Any Throwable from the platform setter is printed and dropped, so the mode may stay
            // unchanged.
            try {
                super.setOverScrollMode(mode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default client that sends each hook straight to the active engine's super method, so
     * behaviour matches having no client. It picks the engine by useX5 and ignores the view
     * argument. invalidate does nothing.
     */
    public class ClientCallback implements WebViewCallbackClient {

        @Override
        public boolean onTouchEvent(MotionEvent ev, View top) {
            if (useX5) {
                return x5WebView.super_onTouchEvent(ev);
            } else {
                return systemWebView.superOnTouchEvent(ev);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
            if (useX5) {
                return x5WebView.super_onInterceptTouchEvent(ev);
            } else {
                return systemWebView.superOnInterceptTouchEvent(ev);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev, View view) {
            if (useX5) {
                return x5WebView.super_dispatchTouchEvent(ev);
            } else {
                return systemWebView.superDispatchTouchEvent(ev);
            }
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {

            if (useX5) {
                return x5WebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            } else {
                return systemWebView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        }

        @Override
        public void computeScroll(View view) {
            if (useX5) {
                x5WebView.super_computeScroll();
            } else {
                systemWebView.superComputeScroll();
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
            if (useX5) {
                x5WebView.super_onScrollChanged(l, t, oldl, oldt);
            } else {
                systemWebView.superOnScrollChanged(l, t, oldl, oldt);
            }
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY,
                                   boolean clampedX, boolean clampedY, View view) {
            if (useX5) {
                x5WebView.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            } else {
                systemWebView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        @Override
        public void invalidate() {

        }
    }

    /**
     * Joins both engines' picture listener types so one object can be passed to setPictureListener
     * for either engine.
     */
    @Deprecated
    public interface PictureListenerCompat extends android.webkit.WebView.PictureListener, com.tencent.smtt.sdk.WebView.PictureListener {

    }

    /**
     * Joins both engines' find listener types for setFindListener.
     */
    public interface FindListenerCompat extends android.webkit.WebView.FindListener, IX5WebViewBase.FindListener {

    }

    /**
     * Inner (non-static) class, so each holder needs an enclosing WebView instance. Its get and
     * set are synchronized on the holder, so a reference set on one thread is seen by another.
     */
    public class WebViewHolder {

        private WebView webView;

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }
}
