package com.dradenor.saas.login.views;

import app.login.QrCodeCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dradenor.saas.login.R;
import com.dradenor.saas.login.SaasLoginActivity;

public class SaasQrCodeView extends LinearLayout {

    /**
     * Kept from the constructor; the rest of this class reaches views through the inflated layout,
     * not through this field.
     */
    public Context context;

    /**
     * Hidden while a page loads and shown again when it finishes; loadingView is toggled the
     * opposite way.
     */
    public WebView webView;
    public View loadingView;

    //loading地址
    public String currentUrl;


    /**
     * While null, the qrcode and qrcookie URLs are still consumed, but no login call is made.
     */
    public QrCodeListener qrCodeListener;


    public SaasQrCodeView(Context context) {
        this(context, null);
    }

    public SaasQrCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout before initWebView so both child views exist when they are looked up.
     */
    public SaasQrCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.saas_qr_code_login_view, this);
        initWebView();
    }


    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.saas_qr_code_web);
        loadingView = this.findViewById(R.id.saas_qrcode_web_loading);
        // All clients and settings are applied here, once, before loadQrCodeUrl can start a load.
        configureWebView(webView);
    }

    /**
     * 配置webView
     *
     * @param webView
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (handleUrlScheme(request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleUrlScheme(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //展示loading view 并隐藏webView
                webView.setVisibility(View.GONE);
                // Every navigation, the blank page and the error page included, shows the loading
                // view until onPageFinished.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //展示webView
                webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                //android 以上不支持旧系统网络错误方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M on, the request-based overload below handles errors, so this one
                    // returns early to avoid loading the error page twice for one failure.
                    return;
                }
                loadErrorPage(view);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                //图片、脚本等子资源出错时不替换页面
                if (!request.isForMainFrame()) {
                    // Images, scripts and other sub-resources that fail to load leave the page in
                    // place.
                    return;
                }
                loadErrorPage(view);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
        //创建WebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 获取与网页相关的标题
             * @param view
             * @param title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only on systems older than M; e.g. the title "404 Not Found" contains "404" and
                // triggers the error page.
                super.onReceivedTitle(view, title);
                //android 以上不支持旧系统网络错误方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                //系统错误页面需要自定义错误页面  (旧版本)
                if (title.contains("404") || title.contains("500") || title.contains("Error") ||
                        title.contains("找不到网页") || title.contains("网页无法打开")) {
                    loadErrorPage(view);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            /**
             *  扩展数据
             * @param url
             * @param databaseIdentifier
             * @param quota
             * @param estimatedDatabaseSize
             * @param totalQuota
             * @param quotaUpdater
             */
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }


        });
        // JavaScript must be on for the login page to work, and it may also open windows without a
        // user gesture.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Every load goes to the network and ignores cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Together with wide viewport and overview mode, the page is fitted to the view's width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

    }


    /**
     * Returns true when the URL belongs to this view and must not be loaded by the WebView; empty
     * URLs and any other scheme return false.
     */
    private boolean handleUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The page is replaced with about:blank before the code is read, so it stops while the
        // login request runs.
        if (url.startsWith("saaslogin://qrcode")) {
            //停止加载页面
            webView.loadUrl("about:blank");

            Uri uri = Uri.parse(url);

            String uriScheme = uri.getScheme();
            String uriHost = uri.getAuthority();
            String uriPath = uri.getPath();
            String authCode = uri.getQueryParameter("code");

            // A missing or empty code parameter means no request, but the URL is still consumed.
            if (qrCodeListener != null && !TextUtils.isEmpty(authCode)) {
                SaasLoginActivity.requestDingLogin(((QrCodeCallback) qrCodeListener).activity, authCode, "qrcode");
            }

            return true;
        } else if (url.startsWith("saaslogin://reload")) {
            // Loads whatever loadQrCodeUrl last stored.
            webView.loadUrl(currentUrl);
            return true;
        } else if (url.startsWith("saaslogin://qrcookie")) {
            // An empty cookie value means no request, but the URL is still consumed.
            String authCookie = readZybipsCookie();
            if (qrCodeListener != null && !TextUtils.isEmpty(authCookie)) {
                SaasLoginActivity.completeQrLogin(((QrCodeCallback) qrCodeListener).activity, authCookie);
            }
            return true;
        }
        return false;
    }


    /**
     * 获取cookie
     *
     * @return
     */
    private String readZybipsCookie() {
        // Reads the cookies for currentUrl and returns the ZYBIPS value, or "" if none; e.g. "a=1;
        // ZYBIPS=abc; b=2" splits on ";" into " ZYBIPS=abc", then on "=" to give "abc".
        CookieManager manager = CookieManager.getInstance();
        String cookie = manager.getCookie(currentUrl);
        String authCookie = "";
        if (!TextUtils.isEmpty(cookie) && cookie.contains("ZYBIPS")) {
            if (cookie.contains(";")) {
                String[] cookieNvs = cookie.split(";");
                for (String nv : cookieNvs) {
                    // Only the text between the first and second "=" is taken, so a value such as
                    // "ab=c" comes back as "ab".
                    if (nv.contains("ZYBIPS") && nv.contains("=")) {
                        String[] nvs = nv.split("=");
                        if (nvs.length > 1) {
                            authCookie = nvs[1];
                            break;
                        }
                    }
                }
            } else if (cookie.contains("=")) {
                String[] nvs = cookie.split("=");
                if (nvs.length > 1) {
                    authCookie = nvs[1];
                }
            }
        }

        return authCookie;
    }

    /**
     * Loads about:blank first to stop the failing page, then the error page bundled in the app's
     * assets.
     */
    private void loadErrorPage(WebView webView) {
        //停止加载页面
        webView.loadUrl("about:blank");
        webView.loadUrl("file:android_asset/html/error.html");
    }


    /**
     * currentUrl is stored even when webView is null, so later reload and cookie lookups still use
     * it.
     */
    public void loadQrCodeUrl(String url) {
        this.currentUrl = url;
        if (null != webView) {
            webView.loadUrl(url);
        }
    }


    /**
     * Holds the listener that lets handleUrlScheme make login calls.
     */
    public void setQrCodeListener(QrCodeListener listener) {
        qrCodeListener = listener;
    }


    /**
     * Declares no methods; handleUrlScheme casts it to QrCodeCallback to reach its activity.
     */
    public interface QrCodeListener {


    }

}
