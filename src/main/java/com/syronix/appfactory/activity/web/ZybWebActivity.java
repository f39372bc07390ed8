/*
 * Hosts a hybrid web page in an activity: it builds the web view, adds native title-bar
 * decorations, pull-to-refresh and a loading spinner, and forwards lifecycle and button events to
 * the page's JavaScript through sendJsEvent. Launch settings travel in a WebLaunchConfig built by
 * createIntent, and onCreate finishes at once when the intent names no page source. The title bar
 * is decorated from the launch config in initTitleBar and rebuilt whenever the page sends a window
 * config through applyWindowConfig; both paths append views into the shared rightLayout. A weakly
 * bound handler ends a pull-to-refresh that gets no page finish within 15 seconds. The container
 * methods detach and rebuild the web view, and requestTool binds to a service in another package
 * to report call events.
 */
package com.syronix.appfactory.activity.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.StatusBarUtils;
import com.baidu.homework.common.utils.ViewUtils;
import com.baidu.homework.share.ShareUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.syronix.action.core.CoreModifyPageTitleAction;
import com.syronix.action.core.CoreWindowConfigAction;
import com.syronix.airteacher.fudao.tools.SwitchAidlInterface;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.hybrid.actions.CameraUploadAction;
import com.syronix.appfactory.hybrid.actions.CoreOpenWindowExtAction;
import com.syronix.appfactory.hybrid.actions.WindowConfigExtAction;
import com.syronix.appfactory.hybrid.constraint.HybridContainer;
import com.syronix.appfactory.hybrid.constraint.HybridContainerObserver;
import com.syronix.appfactory.hybrid.constraint.HybridViewCache;
import com.syronix.appfactory.hybrid.constraint.WebViewBundle;
import com.syronix.appfactory.widget.HybridRefreshHeader;
import com.syronix.common.web.ChromeClientListener;
import com.syronix.common.web.WebView;
import com.syronix.design.spin.LoadingHelper;
import com.syronix.design.spin.LoadingSpinView;
import com.syronix.kid.common.widget.KidCacheHybridWebView;
import com.syronix.kid.media.MediaPlayerManager;
import com.syronix.page.BaseWebClient;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.page.builder.WebViewBuilder;
import com.syronix.page.config.ActivityConfig;
import com.syronix.page.listener.PageLoadListener;
import com.syronix.page.navigator.AbstractNavigatorFactory;
import com.syronix.page.navigator.NavigatorCreator;
import com.syronix.page.navigator.NavigatorFactory;
import com.syronix.util.BitmapUtils;
import com.syronix.widget.CacheHybridWebView;
import com.dradenor.doraemon.tracker.action.ZybTrackerAction;
import com.dradenor.doraemon.tracker.action.ZybTrackerStatisticsAction;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

/**
 * Fields such as webView, hybridConfig, titleBar, titleBarController, rootView and contentLayout
 * come from the base class. The create* overrides below supply the base class with the web view,
 * config, web client, navigator factory and page-load listener it asks for.
 */
public class ZybWebActivity extends BaseCacheHybridActivity implements HybridContainer {
    /**
     * Pull-to-refresh wrapper looked up in initRefreshLayout; it stays null until then, which is
     * why cancelRefresh checks it before use.
     */
    private PtrFrameLayout refreshLayout;
    /**
     * Message codes read by WeakHandler: success only ends the refresh, while timeout shows a
     * toast and then ends it. Within this class only the timeout code is ever sent.
     */
    private static final int MSG_REFRESH_SUCCESS = 0;
    private static final int MSG_REFRESH_TIMEOUT = 1;
    /**
     * 15 * 1000 = 15000 ms, the wait after a pull before the refresh is treated as timed out.
     */
    private static final int REFRESH_TIMEOUT_DELAY = 15 * 1000;
    /**
     * Holds the activity only through a WeakReference, so a pending timeout message does not keep
     * a destroyed activity reachable.
     */
    private WeakHandler timeoutHandler;
    /**
     * Created once in initLoadingView; showLoading and hideLoading do nothing while it is null.
     */
    private LoadingSpinView loadingView;

    /**
     * Shared by all instances; it starts at -1 and no method of this class changes it.
     */
    public static int sPageType = -1;

    /**
     * Same launch with pull-to-refresh disabled.
     */
    public static Intent createIntent(Context context, String url) {
         return createIntent(context, url, false);
    }

    /**
     * Added to the lifecycle in onCreate and removed in onDestroy, so it follows this activity's
     * lifecycle events in between.
     */
    private HybridContainerObserver containerObserver;

    /**
     * The url and refresh flag ride in the launch config. For example, createIntent(ctx, url,
     * true) yields a launch whose initRefreshLayout enables pulling.
     */
    public static Intent createIntent(Context context, String url, boolean hybridRefresh) {
        BaseCacheHybridActivity.IntentBuilder builder = new BaseCacheHybridActivity.IntentBuilder(context, ZybWebActivity.class);
        WebLaunchConfig config = new WebLaunchConfig();
        builder.setConfig(config);
        config.url = url;
        config.hybridRefresh = hybridRefresh;
        return builder.build();
    }

    @Override
    protected boolean needCustomLayout() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout has to contain webview_root_layout and webview_content_root_layout, because
        // initRefreshLayout and createWebView look up those ids and use the results without a null
        // check.
        return R.layout.hybrid_layout;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // At least one page source is required: a url or inputHtml extra, a data URI, or a
        // HybridParamsInfo extra. Without any of them the user gets a toast and the activity
        // finishes, and the early return skips all view setup.
        if (!intent.hasExtra("url") && !intent.hasExtra("inputHtml") && intent.getData() == null
                && intent.getSerializableExtra("HybridParamsInfo") == null) {
            ToastUtil.showToast(BaseApplication.getApplication().getString(R.string.empty_page));
            this.finish();
            return;
        }

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.statubar_color));
        // The swipe-back effect moves the page down at half the drag distance ratio.
        getSwipeBackLayout().setEffectDownRatio(0.5f);
        com.syronix.appfactory.common.push.PushHelper.init();

        // The observer is registered before the views are built, so it is in place for every later
        // lifecycle step.
        containerObserver = new HybridContainerObserver();
        getLifecycle().addObserver(containerObserver);

        initRefreshLayout();
        initLoadingView();

        // 作为最后一步
        initWebChromeClient();

    }

    private void initWebChromeClient() {
        // The web view may be absent, so the chrome client is set only when it exists. Its default
        // video poster is a 1x1 ALPHA_8 bitmap, which shows a video with no poster as a single
        // blank pixel rather than the platform's placeholder image.
        final CacheHybridWebView view = getHybridWebView();
        if (view != null) {
            view.setWebChromeClient(new ChromeClientListener() {
                @Override
                public Bitmap getDefaultVideoPoster() {
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                }
            });
        }
    }

    private void initLoadingView() {
        // The guard makes repeated calls reuse the one spinner instead of stacking new ones on
        // rootView.
        if (loadingView == null) {
            LoadingHelper loadingHelper = new LoadingHelper(this);
            loadingView = LoadingSpinView.create(rootView, loadingHelper);
            // The area behind the spinner is painted white so the page does not show through while
            // loading.
            loadingHelper.contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.show(new Object[0]);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    private void initRefreshLayout() {

        // Pull-to-refresh stays off unless the config turns it on.
        boolean hybridRefresh = false;
        // Only a WebLaunchConfig carries hybridRefresh; any other config leaves pull-to-refresh
        // disabled.
        if(hybridConfig != null && hybridConfig instanceof WebLaunchConfig) {
            hybridRefresh = ((WebLaunchConfig) hybridConfig).hybridRefresh;
        }
        refreshLayout = findViewById(R.id.webview_root_layout);
        // The handler is created before the pull handler below, which posts to it.
        timeoutHandler = new WeakHandler(this);
        // When disabled, the layout ignores pull gestures and the header is never shown.
        refreshLayout.setEnabled(hybridRefresh);
        // The header stays visible for the whole refresh, until refreshComplete is called.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        HybridRefreshHeader header = new HybridRefreshHeader(this);
        refreshLayout.addPtrUIHandler(header);
        // The header is full width and 100 dp tall.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.baidu.homework.common.ui.util.ScreenUtil.dp2px(100.0f)));
        refreshLayout.setHeaderView(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            // A pull tells the page through "pullRefresh" and restarts the 15 s timer. Removing
            // the message first means repeated pulls leave only one pending timeout. Example: a
            // pull at 0 s followed by a page finish at 3 s ends the refresh and clears the timer;
            // with no finish, the timeout toast fires at 15 s.
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // 页面下拉刷新
                webView.sendJsEvent("pullRefresh", "");
                timeoutHandler.removeMessages(MSG_REFRESH_TIMEOUT);
                timeoutHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, REFRESH_TIMEOUT_DELAY);
            }
        });
    }

    @Override
    protected CacheHybridWebView createWebView() {
        // The host layout is emptied first so exactly one web view sits in it. This matters when
        // the view is rebuilt after saveState.
        CacheHybridWebView cacheHybridWebView = new KidCacheHybridWebView(this, hybridConfig.cacheConfig);
        ViewGroup webLayout = (ViewGroup) findViewById(R.id.webview_content_root_layout);

        webLayout.removeAllViews();
        webLayout.addView(cacheHybridWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Hides the inner web view's vertical scroll bar.
        cacheHybridWebView.getInnerWebView().setVerticalScrollBarEnabled(false);

        cacheHybridWebView.setWebChromeClient(new ChromeClientListener() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Every progress update turns on the crash reporter's JavaScript monitor for the
                // underlying system web view, before normal progress handling continues.
                CrashReport.setJavascriptMonitor(webView.getSystemWebView(), true);
                super.onProgressChanged(webView, newProgress);
            }
        });
        return cacheHybridWebView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null after saveState detaches it, so page events are sent only while a view
        // is attached.
        if (this.webView != null) {
            this.webView.sendJsEvent("onPageActive", "");
        }
        // PageShow here and PageHide in onStop form a pair of statistics events for each time the
        // page is visible.
        NStat.onEvent("PageShow");
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.sendJsEvent("onPagePause", "");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NStat.onEvent("PageHide");
    }

    @Override
    protected void registerActions() {
        // The base actions are registered first. Each string is the name page JavaScript uses to
        // call the action beside it.
        super.registerActions();
        this.webView.addAction("modifyTitleText", new CoreModifyPageTitleAction());
        this.webView.addAction("zybTrackerData", new ZybTrackerAction());
        this.webView.addAction("zybTrackerStatisticsAction", new ZybTrackerStatisticsAction());
        this.webView.addAction("core_openWindow", new CoreOpenWindowExtAction());
        this.webView.addAction("core_windowConfig", new WindowConfigExtAction());
        this.webView.addAction("cameraUpload", new CameraUploadAction());
    }

    @Override
    protected WebViewBuilder createWebViewBuilder() {
        return new WebViewBuilder();
    }

    @Override
    protected ActivityConfig createActivityConfig() {
        // The config has to be a WebLaunchConfig, because initTitleBar casts hybridConfig to that
        // type without checking it.
        return new WebLaunchConfig();
    }

    @Override
    protected BaseWebClient createWebClient() {
        return new WebUrlLoader();
    }

    @Override
    protected NavigatorFactory createNavigatorFactory() {

        // The navigator factory's creator is a WebShareHandler.
        return new AbstractNavigatorFactory() {
            @Override
            protected NavigatorCreator createNavigatorCreator() {
                return new WebShareHandler();
            }
        };
    }

    @Override
    protected PageLoadListener createPageLoadListener() {

        return new PageLoadListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // At each page start the native title bar follows the page's configuration.
                setTitleBarVisible(hybridConfig.showTitleBar);
                // The hook is empty here; subclasses can react to the page becoming visible.
                onPageVisibilityChanged(true);
                handlePageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Closes the base class dialog if one is still open when the page finishes.
                if (getDialogUtil().isShowing()) {
                    getDialogUtil().dismissDialog();
                }

                handlePageFinished(webView, url);

                // A page finish during a pull ends the refresh and cancels its pending timeout, so
                // the timeout toast never appears.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                    timeoutHandler.removeMessages(MSG_REFRESH_TIMEOUT);
                }
            }
        };

    }

    /**
     * loadingMode "show" always shows the spinner, and "auto" shows it unless the URL contains
     * "-hycache.html". Any other mode shows nothing. Example: in "auto" mode, ".../index.html"
     * shows the spinner and ".../a-hycache.html" does not. loadingMode must not be null, since
     * equals is called on it.
     */
    protected void handlePageStarted(WebView webView, String url, Bitmap favicon) {
        String showLoadingMode = getHybridConfig().loadingMode;
        if (showLoadingMode.equals("show") ||
                (showLoadingMode.equals("auto") && !url.contains("-hycache.html"))) {
            showLoading();
        }
    }

    /**
     * In "auto" mode a page that is not a cache page hides the spinner at once. In every mode a
     * hide is then scheduled 5000 ms later, so a spinner shown in "show" mode disappears 5 s after
     * the page finishes.
     */
    protected void handlePageFinished(WebView webView, String url) {
        String showLoadingMode = getHybridConfig().loadingMode;
        if (showLoadingMode.equals("auto") && !url.contains("-hycache.html")) {
            hideLoading();
        }

        // 执行延时操作以超时关闭读条
        if(loadingView != null) {
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 5000);
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity; the
     * WeakReference is its only link.
     */
    static class WeakHandler extends Handler {

        WeakReference<ZybWebActivity> activityRef;

        public WeakHandler (ZybWebActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ZybWebActivity activity = activityRef.get();
            // Once the activity has been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            switch(msg.what) {
                case MSG_REFRESH_SUCCESS:
                    activity.cancelRefresh();
                    break;
                case MSG_REFRESH_TIMEOUT:
                    activity.showRefreshTimeout();
                    break;
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Fixed title bar height of 48.
        titleBar.setTitleBarHeight(48);
        titleBarController.getDividerView().setVisibility(View.GONE);

        // rightLayout has to be found before the add* calls below, because each of them appends
        // its view into it.
        rightLayout = titleBar.findViewById(R.id.right_layout);

        // 原生头部
        if(hybridConfig != null) {
            // Views are appended in call order, so rightLayout holds the text first, then the
            // second custom button, then the first custom button.
            WebLaunchConfig config = (WebLaunchConfig) hybridConfig;
            addTitleText(hybridConfig.showShareBtn, config.customText, config.customTextColor, config.customTextWeight);
            addRightIcon(hybridConfig.showShareBtn, hybridConfig.showCustomBtn, config.showCustomBtn2, config.customBtnBgImg2);
            addLeftIcon(hybridConfig.showShareBtn, hybridConfig.showCustomBtn, hybridConfig.customBtnBgImg);
            setBackButtonImage(config.leftBtnImg);
            applyTitleBarBackground(config.navBarBgColor);
            attachTitleBar(config.navBarLayout);
            applyTitleTextStyle(config.titleWeight);
            applyTitleTextColor(config.titleColor);
        }
    }

    /**
     * 1 makes the title bold and 0 or 2 make it normal. Any other value leaves the current
     * typeface unchanged.
     */
    private void applyTitleTextStyle(int textStyle) {
        TextView titleTextView = titleBar.getTitleTextView();
        switch (textStyle){
            case 1:
                titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 0:
            case 2:
                titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

    /**
     * A color without '#' gets one added, so "ff0000" becomes "#ff0000". Any exception from
     * parsing, such as one caused by "zz", is printed and the title keeps its color.
     */
    private void applyTitleTextColor(final String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            try {
                String color;
                if (textColor.charAt(0) != '#') {
                    color = '#' + textColor;
                } else {
                    color = textColor;
                }
                TextView titleTextView = titleBar.getTitleTextView();
                titleTextView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the custom text and icons. applyWindowConfig clears it before rebuilding them.
     */
    protected LinearLayout rightLayout;
    /**
     * These hold the most recently created icons, and each touch listener changes the alpha of its
     * own icon through them.
     */
    protected ImageView navLeftIcon;
    protected ImageView navRightIcon;

    /**
     * The first custom button is added only when showCustomBtn is 1 and the base64 image, with its
     * data prefix stripped, decodes to a bitmap. On touch down it dims to alpha 178 of 255, about
     * 70%. Cancel restores full alpha, and up restores it and calls onNavCustomBtnClick. The
     * listener always returns true, so it consumes the whole gesture. Its size is wrap_content
     * unless the share button is shown, and it has an 8 dp right margin.
     */
    private void addLeftIcon(boolean showShareBtn, int showCustomBtn, String customBtnImg) {
        if (showCustomBtn == 1) {
            if (!TextUtils.isEmpty(customBtnImg)) {
                customBtnImg = BitmapUtils.stripDataPrefix(customBtnImg);
                Bitmap leftIcon = BitmapUtils.decodeBase64Bitmap(customBtnImg);
                if (leftIcon != null) {
                    navLeftIcon = new ImageView(ZybWebActivity.this);
                    navLeftIcon.setImageBitmap(leftIcon);
                    navLeftIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    navLeftIcon.setImageAlpha(178);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    navLeftIcon.setImageAlpha(255);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    navLeftIcon.setImageAlpha(255);
                                    onNavCustomBtnClick();
                                    break;
                            }
                            return true;
                        }
                    });
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (showShareBtn) {
                        width = (int) getResources().getDimension(R.dimen.common_ui_titlebar_icon_width);
                        height = (int) getResources().getDimension(R.dimen.common_ui_titlebar_icon_heigh);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(0, 0, com.baidu.homework.common.ui.util.ScreenUtil.dp2px(8.0f), 0);
                    navLeftIcon.setLayoutParams(params);
                    rightLayout.addView(navLeftIcon);
                }
            }
        }
    }

    /**
     * The second custom button needs both showCustomBtn and showCustomRightBtn to be 1, plus a
     * decodable image. It behaves like the first button but calls onNavCustomBtn2Click on touch up
     * and has a 16 dp right margin.
     */
    private void addRightIcon(boolean showShareBtn, int showCustomBtn, int showCustomRightBtn, String customRightBtnImg) {
        if (showCustomBtn == 1) {
            if (showCustomRightBtn == 1) {
                if (!TextUtils.isEmpty(customRightBtnImg)) {
                    customRightBtnImg = BitmapUtils.stripDataPrefix(customRightBtnImg);
                    Bitmap rightIcon = BitmapUtils.decodeBase64Bitmap(customRightBtnImg);

                    if (rightIcon != null) {
                        navRightIcon = new ImageView(ZybWebActivity.this);
                        navRightIcon.setImageBitmap(rightIcon);
                        navRightIcon.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        navRightIcon.setImageAlpha(178);
                                        break;
                                    case MotionEvent.ACTION_CANCEL:
                                        navRightIcon.setImageAlpha(255);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        navRightIcon.setImageAlpha(255);
                                        onNavCustomBtn2Click();
                                        break;
                                }
                                return true;
                            }
                        });
                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (showShareBtn) {
                            width = (int) getResources().getDimension(R.dimen.common_ui_titlebar_icon_width);
                            height = (int) getResources().getDimension(R.dimen.common_ui_titlebar_icon_heigh);
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        params.setMargins(0, 0, com.baidu.homework.common.ui.util.ScreenUtil.dp2px(16.0f), 0);
                        navRightIcon.setLayoutParams(params);
                        rightLayout.addView(navRightIcon);
                    }
                }
            }
        }
    }

    /**
     * A color without '#' gets one prepended, e.g. "333333" becomes "#333333". A color left out or
     * unreadable keeps the text's own.
     */
    private void addTitleText(boolean showShareBtn, String titleText, String textColor, int textStyle) {
        // Empty or null text adds nothing. The text is 16 sp and centered, with a 13 dp right
        // margin, and the style values follow the same mapping as applyTitleTextStyle.
        if (!TextUtils.isEmpty(titleText)) {
            TextView titleTextView = new TextView(ZybWebActivity.this);
            titleTextView.setTextSize(16.0f);
            titleTextView.setText(titleText);
            if (!TextUtils.isEmpty(textColor)) {
                try {
                    if (textColor.charAt(0) != '#') {
                        titleTextView.setTextColor(Color.parseColor("#" + textColor));
                    } else {
                        titleTextView.setTextColor(Color.parseColor(textColor));
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            titleTextView.setGravity(Gravity.CENTER);
            switch (textStyle){
                case 1:
                    titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
                case 0:
                case 2:
                    titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
            }

            // Only touch up acts and calls onNavCustomTextClick. Down and cancel are consumed
            // without any visual feedback.
            titleTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_UP:
                            onNavCustomTextClick();
                            break;
                    }
                    return true;
                }
            });

            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (showShareBtn) {
                width = (int) getResources().getDimension(R.dimen.common_ui_titlebar_icon_width);
                height = (int) getResources().getDimension(R.dimen.common_ui_titlebar_icon_heigh);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, com.baidu.homework.common.ui.util.ScreenUtil.dp2px(13.0f), 0);
            titleTextView.setLayoutParams(params);
            rightLayout.addView(titleTextView);
        }
    }

    /**
     * When the image decodes, it replaces the back button's image and touch handling: press dims
     * to alpha 178, and up calls onBackPressed. An empty or undecodable image leaves the button as
     * it was.
     */
    private void setBackButtonImage(String customBtnImg) {
        if (!TextUtils.isEmpty(customBtnImg)) {
            customBtnImg = BitmapUtils.stripDataPrefix(customBtnImg);
            Bitmap backIcon = BitmapUtils.decodeBase64Bitmap(customBtnImg);
            if (backIcon != null) {
                ImageButton backButton = titleBar.getLeftButton();
                backButton.setImageBitmap(backIcon);
                backButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                backButton.setImageAlpha(178);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                backButton.setImageAlpha(255);
                                break;
                            case MotionEvent.ACTION_UP:
                                backButton.setImageAlpha(255);
                                onBackPressed();
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 1 places the title bar full width inside the content_view FrameLayout, layered over the
     * page. Any other value inserts it at index 0 of contentLayout, above the page. It is first
     * removed from its current parent because Android does not let a view have two parents.
     */
    private void attachTitleBar(int showNative) {
        if (showNative == 1) {
            if (titleBar.getParent() != null) {
                ViewUtils.removeFromParent(titleBar);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleBar.setLayoutParams(layoutParams);
            FrameLayout root = rootView.findViewById(R.id.content_view);
            root.addView(titleBar);
        } else {
            if (titleBar.getParent() != null) {
                ViewUtils.removeFromParent(titleBar);
            }
            this.contentLayout.addView(titleBar, 0);
        }
    }

    /**
     * Adds '#' when it is missing, so "ffffff" becomes "#ffffff". Empty input keeps the current
     * background.
     */
    private void applyTitleBarBackground(String titleBackgroundColor) {
        if (!TextUtils.isEmpty(titleBackgroundColor)) {
            String color = titleBackgroundColor;
            if (titleBackgroundColor.charAt(0) != '#') {
                color = '#' + titleBackgroundColor;
            }
            titleBar.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Runs when the page sends a window config. rightLayout is cleared first so repeated configs
     * replace the custom views instead of stacking them. The bean is cast to ExtWindowConfigBean,
     * and showShareBtn 1 becomes true for sizing. The back image and background change only when
     * supplied, while layout, weight and color are always applied again.
     */
    @Override
    public void applyWindowConfig(CoreWindowConfigAction.WindowConfigBean bean, HybridWebView.ReturnCallback callback) {
        super.applyWindowConfig(bean, callback);

        rightLayout.removeAllViews();

        WindowConfigExtAction.ExtWindowConfigBean extWindowBean = (WindowConfigExtAction.ExtWindowConfigBean) bean;
        if (!TextUtils.isEmpty(extWindowBean.customText)) {
            //页面标题
            addTitleText(bean.showShareBtn == 1, extWindowBean.customText, extWindowBean.customTextColor, extWindowBean.customTextWeight);
        }
        if (bean.showCustomBtn == 1) {
            addLeftIcon(bean.showShareBtn == 1, bean.showCustomBtn, bean.customBtnBgImg);
        }
        if (extWindowBean.showCustomBtn2 == 1) {
            addRightIcon(bean.showShareBtn == 1, bean.showCustomBtn, extWindowBean.showCustomBtn2, extWindowBean.customBtnBgImg2);
        }

        if (!TextUtils.isEmpty(extWindowBean.leftBtnImg)) {
            setBackButtonImage(extWindowBean.leftBtnImg);
        }

        if (!TextUtils.isEmpty(bean.navBarBgColor)) {
            applyTitleBarBackground(bean.navBarBgColor);
        }

        attachTitleBar(extWindowBean.navBarLayout);

        applyTitleTextStyle(extWindowBean.titleWeight);
        applyTitleTextColor(extWindowBean.titleColor);
    }

    public void onShareResult(ShareUtils.SharePlatform platform) {

    }

    public View getTitleBarView() {
        return titleBarController.getTitleBarView();
    }

    /**
     * Does nothing unless a refresh is running. WeakHandler also reaches it for both message
     * codes, directly or through showRefreshTimeout.
     */
    public void cancelRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
            timeoutHandler.removeMessages(MSG_REFRESH_TIMEOUT);
        }
    }

    @Override
    public void onCustomAction(int type) {
        // Type 0 goes to the base class handling. Every other value is passed to the shared view
        // cache's trim.
        switch (type) {
            case 0:
                super.onCustomAction(type);
                break;
            default:
                HybridViewCache.getInstance().trim(type);
                break;
        }
    }

    /**
     * The long toast appears before the refresh is ended.
     */
    private void showRefreshTimeout() {
        Toast.makeText(this, getString(R.string.pull_refresh_time_out_toast), Toast.LENGTH_LONG).show();
        cancelRefresh();
    }

    protected void setTitleBarVisible(boolean visible) {
        // GONE removes the bar from layout completely, so the page takes its space.
        getTitleBarView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void onPageVisibilityChanged(boolean visible) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All media stops and the observer is detached. The page receives "onPageDestroy" before
        // the web view is removed from its parent, emptied and released, so the event is sent
        // while the view is still alive.
        MediaPlayerManager.getInstance().stopAll(null);
        getLifecycle().removeObserver(containerObserver);
        if (this.webView != null) {
            this.webView.sendJsEvent("onPageDestroy", "");
            ViewUtils.removeFromParent(this.webView);
            this.webView.removeAllViews();
            this.webView.release();
        }
    }

    protected void onNavCustomBtnClick() {
        if (webView != null) {
            webView.sendJsEvent("onNavCustomBtn", "");
        }
    }

    protected void onNavCustomBtn2Click() {
        if (webView != null) {
            webView.sendJsEvent("onNavCustomBtn2", "");
        }
    }

    protected void onNavCustomTextClick() {
        if (webView != null) {
            webView.sendJsEvent("onNavCustomText", "");
        }
    }

    @Override
    public void onLeftButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void saveState(WebViewBundle bundle) {
        // Records the current URL in the bundle, detaches the web view, empties its host and nulls
        // webView, so later event senders skip it until restoreState rebuilds it. A null bundle or
        // a missing view leaves everything as it is.
        if (this.webView != null && bundle != null) {
            bundle.url = this.webView.getCurrentUrl();
            this.webView.detach();
            ViewGroup webViewRootLayout = findViewById(R.id.webview_content_root_layout);
            webViewRootLayout.removeAllViews();
            this.webView = null;
        }
    }

    @Override
    public void onEnterForeground() {
        if (this.webView != null) {
            this.webView.sendJsEvent("onEnterForeground", "");
        }
    }

    @Override
    public void onEnterBackground() {
        if (this.webView != null) {
            this.webView.sendJsEvent("onEnterBackground", "");
        }
    }

    @Override
    public void restoreState(WebViewBundle bundle) {
        // The bundle's contents are not read here; the web view is rebuilt.
        rebuildWebView();
    }

    @Override
    public CacheHybridWebView getWebView() {
        return this.webView;
    }

    @Override
    public void release() {
        // Releasing the container finishes the activity.
        finish();
    }

    @Override
    public String getUrl() {
        // A route stored as "source_router" takes priority. Example: with a route, that route is
        // returned; without one, the config's url is returned; with neither, the result is "".
        String url = (String) getParam("source_router");
        if (TextUtils.isEmpty(url)) {
            // opened by its URL, not by a route: the page's URL
            url = getHybridConfig() == null ? null : getHybridConfig().url;
        }
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Its fields are passed to reportEvent in declaration order.
     */
    public static class ServiceRequest {
        public String traceId;
        public long callId;
        public String fromPhone;
        public String toPhone;
        public int ispCode;
    }

    // 定义调用结果
    public interface ResultCallback {
        /**
         * Receives reportEvent's result, or -1 when the request was null or the remote call threw.
         */
        void onResult(int result);
    }

    /**
     * Null until a binding connects, and reset to null on disconnect. While it is null,
     * requestTool binds instead of calling.
     */
    public SwitchAidlInterface toolsService = null;

    /**
     * Without a connection, the request and callback go to a new binding, which reports once
     * connected. Otherwise the call is made directly, and the callback gets -1 for a null request
     * or a RemoteException.
     */
    public void requestTool(ServiceRequest request, ResultCallback callback) {
        if (toolsService == null)  {
            bindToolsService(request, callback);
            return;
        }

        int result = -1;
        try {
            if (request != null) {
                result = toolsService.reportEvent(request.traceId, request.callId, request.fromPhone, request.toPhone, request.ispCode);
            }
        } catch(RemoteException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    protected void bindToolsService(ServiceRequest request, ResultCallback callback) {
        // An explicit intent for a service in another package. BIND_AUTO_CREATE starts that
        // service if it is not already running.
        Intent intent = new Intent();
        intent.putExtra("name", "From A");
        intent.setClassName("com.syronix.airteacher", "com.syronix.airteacher.fudao.tools.AutoStartUpService");
        intent.setPackage("com.syronix.airteacher");
        bindService(intent, new ServiceBindConnection(request, callback), Context.BIND_AUTO_CREATE);
    }

    /**
     * As an inner class, it writes the activity's toolsService field, which is shared with
     * requestTool.
     */
    class ServiceBindConnection implements ServiceConnection {

        private ServiceRequest request = null;
        public ServiceBindConnection(ServiceRequest request, ResultCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        private ResultCallback callback = null;
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is kept so later requestTool calls go straight to the service.
            toolsService = SwitchAidlInterface.Stub.asInterface(service);
            int result = -1;
            try {
                // With no request, it returns before the callback is called, so the caller never
                // receives a result.
                if (request == null) {
                    return;
                }
                result = toolsService.reportEvent(request.traceId, request.callId, request.fromPhone, request.toPhone, request.ispCode);
                // The request is cleared after a successful report, so if Android calls
                // onServiceConnected again on this connection after a reconnect, the event is not
                // sent a second time.
                request = null;
            } catch(RemoteException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next requestTool bind again.
            toolsService = null;
        }
    }
}
