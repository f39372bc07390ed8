/*
 * Hosts a cached hybrid web page inside a pull-to-refresh layout, under a title bar the page can
 * configure. Settings from the activity config style the title bar once in onCreateContent. A
 * later core_windowConfig call from the page clears and rebuilds the right-hand views through
 * onWindowConfigChanged. Page start and finish callbacks drive a loading spinner according to
 * loadingMode. A pull refresh sends a pullRefresh event to the page and arms a 15-second timeout
 * on a weakly held handler. Lifecycle changes and title-bar taps reach the page as named JS
 * events.
 */
package com.syronix.kid.index;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.core.CoreWindowConfigAction;
import com.syronix.appfactory.activity.web.WebLaunchConfig;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.hybrid.actions.CoreOpenWindowExtAction;
import com.syronix.appfactory.hybrid.actions.WindowConfigExtAction;
import com.syronix.appfactory.widget.HybridRefreshHeader;
import com.syronix.common.web.WebView;
import com.syronix.design.spin.LoadingSpinView;
import com.syronix.design.spin.LoadingHelper;
import com.syronix.jinli.R;
import com.syronix.kid.common.widget.KidCacheHybridWebView;
import com.syronix.kid.common.widget.KidPtrFrameLayout;
import com.syronix.page.config.ActivityConfig;
import com.syronix.page.fragment.BaseCacheHybridFragment;
import com.syronix.page.listener.PageLoadListener;
import com.syronix.util.BitmapUtils;
import com.syronix.widget.CacheHybridWebView;
import com.dradenor.doraemon.tracker.action.ZybTrackerAction;
import com.dradenor.doraemon.tracker.action.ZybTrackerStatisticsAction;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

public class ZybWebFragment extends BaseCacheHybridFragment {

    /**
     * Created once by initLoadingView over the container_fl view. While it is null, showLoading
     * and hideLoading do nothing.
     */
    private LoadingSpinView loadingSpinView;
    private KidPtrFrameLayout refreshLayout;

    /**
     * Title-bar container for the custom text and image buttons. It is looked up in
     * applyWindowConfig and emptied by each onWindowConfigChanged before views are added again.
     */
    protected LinearLayout rightLayout;
    private ImageView secondCustomImage;

    /**
     * Starts true and is overwritten from hybridRefresh in initPullRefresh. The over-scroll
     * listener toggles the refresh layout only while this is true.
     */
    private boolean pullRefreshEnabled = true;
    /**
     * Holds the pending message 1 that ends a refresh nobody closed. It is created in
     * initPullRefresh, so code reading it depends on onCreateContent having run.
     */
    private WeakFragmentHandler refreshHandler;

    /**
     * Passes the config as a Serializable argument under "hybridInfo", so it stays with the
     * fragment's arguments when the fragment is recreated.
     */
    public static ZybWebFragment newInstance(ActivityConfig config) {
        ZybWebFragment fragment = new ZybWebFragment();
        Bundle args = new Bundle();
        args.putSerializable("hybridInfo", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CacheHybridWebView findWebView() {
        return (CacheHybridWebView) contentView.findViewById(R.id.hybrid_web);
    }

    @Override
    protected PageLoadListener createPageLoadListener() {
        // Each callback runs the base listener first, then this fragment's hook. When a load
        // finishes during a pull refresh, the refresh is closed and the 15-second timeout message
        // is dropped, so no timeout toast follows.
        return new PageLoadListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                ZybWebFragment.this.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                ZybWebFragment.this.onPageFinished(webView, url);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                    refreshHandler.removeMessages(1);
                }
            }
        };
    }

    /**
     * Mode "show" displays the spinner on every page start. Mode "auto" shows it only for URLs not
     * containing "-hycache.html", so cached pages load without a spinner. Any other mode never
     * shows it here.
     */
    protected void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (getActivityConfig().loadingMode.equals("show")) {
            showLoading();
        }

        if (getActivityConfig().loadingMode.equals("auto") && !url.contains("-hycache.html")) {
            showLoading();
        }
    }

    /**
     * In mode "auto", a URL without "-hycache.html" hides the spinner at once. Every finish, in
     * any mode, also posts a hide 5000 ms later. That delayed hide is the only place in this class
     * where a spinner shown in "show" mode is dismissed.
     */
    protected void onPageFinished(WebView webView, String url) {
        if (getActivityConfig().loadingMode.equals("auto") && !url.contains("-hycache.html")) {
            hideLoading();
        }
        loadingSpinView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 5000);
    }

    @Override
    protected void onCreateContent(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The calls below look up views in contentView and reach the web view, so the base setup
        // runs first.
        super.onCreateContent(layoutInflater, viewGroup, bundle);
        initPullRefresh();
        setDefaultLoadingEnabled(false);
        // The white background set here is a default that setNavBarColor, called from
        // applyWindowConfig, may replace right after.
        getTitleBar().setBackgroundColor(getResources().getColor(com.syronix.pay.R.color.white));
        initLoadingView();
        applyWindowConfig();
    }

    /**
     * Adds right-hand views in this order: custom text, second image button, first image button,
     * each only when its settings ask for it. It then styles the back button, bar color, title
     * weight and title color. All extended values are read through a WebLaunchConfig cast of the
     * activity config.
     */
    private void applyWindowConfig() {
        rightLayout = (LinearLayout) getTitleBar().findViewById(R.id.right_layout);
        if (null != getActivityConfig()) {
            addTitleText(getActivityConfig().showShareBtn, ((WebLaunchConfig) getActivityConfig()).customText, ((WebLaunchConfig) getActivityConfig()).customTextColor, ((WebLaunchConfig) getActivityConfig()).customTextWeight);
            addSecondCustomImageButton(getActivityConfig().showShareBtn, getActivityConfig().showCustomBtn, ((WebLaunchConfig) getActivityConfig()).showCustomBtn2, ((WebLaunchConfig) getActivityConfig()).customBtnBgImg2);
            addCustomImageButton(getActivityConfig().showShareBtn, getActivityConfig().showCustomBtn, getActivityConfig().customBtnBgImg);
            setBackButtonImage(((WebLaunchConfig) getActivityConfig()).leftBtnImg);
            setNavBarColor(((WebLaunchConfig) getActivityConfig()).navBarBgColor);
            setTitleTypeface(((WebLaunchConfig) getActivityConfig()).titleWeight);
            setTitleColor(((WebLaunchConfig) getActivityConfig()).titleColor);

        }
    }

    /**
     * Weights 0 and 2 give a normal face and 1 gives bold. Any other value leaves the current
     * typeface as it is.
     */
    private void setTitleTypeface(int typeface) {
        TextView tvTitle = getTitleBar().getTitleTextView();
        switch (typeface) {
            case 0:
            case 2:
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }

    }

    /**
     * A color without a leading '#' gets one, so "ff0000" becomes "#ff0000" before
     * Color.parseColor. An empty value, or one that fails to parse, leaves the title color
     * unchanged.
     */
    private void setTitleColor(String hexColor) {
        if (!TextUtils.isEmpty(hexColor)) {
            try {
                if (hexColor.charAt(0) != '#') {
                    hexColor = "#" + hexColor;
                }
                TextView tvTitle = getTitleBar().getTitleTextView();
                tvTitle.setTextColor(Color.parseColor(hexColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The button is added only when showCustomBtn is 1 and the string yields a non-null bitmap
     * after stripDataPrefix and decodeBase64Bitmap. With the share button on, the view is fixed to
     * the title-bar icon size; otherwise it wraps the bitmap. getDimension returns pixels as a
     * float, which the int cast truncates.
     */
    private void addCustomImageButton(boolean showShareBtn, int showCustomBtn, String customBtnBgImg) {
        if (showCustomBtn == 1 && !TextUtils.isEmpty(customBtnBgImg)) {
            String base64 = BitmapUtils.stripDataPrefix(customBtnBgImg);
            Bitmap pic = BitmapUtils.decodeBase64Bitmap(base64);

            if (pic != null) {
                customButtonImage = new ImageView(getContext());
                customButtonImage.setImageBitmap(pic);
                customButtonImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {

                        // The listener consumes every event by returning true. Pressing dims the
                        // image to alpha 178 of 255, about 70 percent. Lifting restores full alpha
                        // and sends onNavCustomBtn to the page, even if the finger moved off the
                        // view. A cancel only restores alpha.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                customButtonImage.setImageAlpha(178);
                                break;
                            case MotionEvent.ACTION_UP:
                                customButtonImage.setImageAlpha(255);
                                notifyNavCustomBtn();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                customButtonImage.setImageAlpha(255);
                                break;
                        }
                        return true;
                    }
                });

                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (showShareBtn) {
                    width = (int) (getResources().getDimension(R.dimen.common_ui_titlebar_icon_width));
                    height = (int) (getResources().getDimension(R.dimen.common_ui_titlebar_icon_heigh));
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                // An 8 dp right margin separates this button from whatever follows it in
                // rightLayout.
                layoutParams.setMargins(0, 0, ScreenUtil.dp2px(8f), 0);
                customButtonImage.setLayoutParams(layoutParams);

                rightLayout.addView(customButtonImage);
            }
        }
    }

    /**
     * Needs both showCustomBtn and showCustomBtn2 equal to 1, so this button is never added unless
     * the first button is also requested. Press handling and sizing match the first button, but it
     * sends onNavCustomBtn2 and uses a 16 dp right margin.
     */
    private void addSecondCustomImageButton(boolean showShareBtn, int showCustomBtn, int showCustomBtn2, String customBtnBgImg) {
        if (showCustomBtn == 1 && showCustomBtn2 == 1 && !TextUtils.isEmpty(customBtnBgImg)) {
            String base64 = BitmapUtils.stripDataPrefix(customBtnBgImg);
            Bitmap pic = BitmapUtils.decodeBase64Bitmap(base64);

            if (pic != null) {
                secondCustomImage = new ImageView(getContext());
                secondCustomImage.setImageBitmap(pic);
                secondCustomImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {

                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                secondCustomImage.setImageAlpha(178);
                                break;
                            case MotionEvent.ACTION_UP:
                                secondCustomImage.setImageAlpha(255);
                                notifyNavCustomBtn2();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                secondCustomImage.setImageAlpha(255);
                                break;
                        }
                        return true;
                    }
                });

                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (showShareBtn) {
                    width = (int) (getResources().getDimension(R.dimen.common_ui_titlebar_icon_width));
                    height = (int) (getResources().getDimension(R.dimen.common_ui_titlebar_icon_heigh));
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(0, 0, ScreenUtil.dp2px(16f), 0);
                secondCustomImage.setLayoutParams(layoutParams);

                rightLayout.addView(secondCustomImage);
            }
        }
    }

    /**
     * A color left out or unreadable keeps the text's own. setTextSize(16) is in sp.
     */
    private void addTitleText(boolean showShareBtn, String text, String color, int typeface) {
        // Empty text adds nothing. The view gets the icon size when the share button is shown,
        // otherwise it wraps its text.
        if (!TextUtils.isEmpty(text)) {
            TextView titleTextView = new TextView(getContext());
            titleTextView.setTextSize(16);
            titleTextView.setText(text);
            if (!TextUtils.isEmpty(color)) {
                try {
                    if (color.charAt(0) != '#') {
                        color = "#" + color;
                    }
                    titleTextView.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            titleTextView.setGravity(Gravity.CENTER);

            // Same mapping as setTitleTypeface: 0 and 2 normal, 1 bold, other values keep the
            // TextView's default face.
            switch (typeface) {
                case 0:
                case 2:
                    titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
                case 1:
                    titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
            }

            titleTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Taps show no pressed state. Every ACTION_UP sends onNavCustomText, and
                    // returning true keeps any other touch handling on the view from reacting.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            notifyNavCustomText();
                            break;
                    }
                    return true;
                }
            });

            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (showShareBtn) {
                width = (int) (getResources().getDimension(R.dimen.common_ui_titlebar_icon_width));
                height = (int) (getResources().getDimension(R.dimen.common_ui_titlebar_icon_heigh));
            }

            titleTextView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            rightLayout.addView(titleTextView);
        }
    }

    /**
     * Replaces the left button image only when the string decodes to a bitmap. Its touch listener
     * consumes all events, and lifting calls onBackPressed, so the press is handled here rather
     * than by any click listener already on the button.
     */
    private void setBackButtonImage(String customBtnBgImg) {

        if (!TextUtils.isEmpty(customBtnBgImg)) {
            String base64 = BitmapUtils.stripDataPrefix(customBtnBgImg);
            Bitmap pic = BitmapUtils.decodeBase64Bitmap(base64);

            if (pic != null) {
                final ImageButton button = getTitleBar().getLeftButton();
                button.setImageBitmap(pic);
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {

                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                button.setImageAlpha(178);
                                break;
                            case MotionEvent.ACTION_UP:
                                button.setImageAlpha(255);
                                onBackPressed();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                button.setImageAlpha(255);
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Unlike setTitleColor, nothing is caught here, so a value that Color.parseColor rejects
     * throws to the caller.
     */
    private void setNavBarColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            if (color.charAt(0) != '#') {
                color = "#" + color;
            }
            getTitleBar().setBackgroundColor(Color.parseColor(color));
        }
    }


    @Override
    public void onWindowConfigChanged(CoreWindowConfigAction.WindowConfigBean windowConfigBean, HybridWebView.ReturnCallback returnCallback) {
        super.onWindowConfigChanged(windowConfigBean, returnCallback);
        rightLayout.removeAllViews();
        WindowConfigExtAction.ExtWindowConfigBean configBean = (WindowConfigExtAction.ExtWindowConfigBean) windowConfigBean;
        if (!TextUtils.isEmpty(configBean.customText)) {
            addTitleText(windowConfigBean.showShareBtn == 1, configBean.customText, configBean.customTextColor, configBean.customTextWeight);
        }
        if (configBean.showCustomBtn2 == 1) {
            addSecondCustomImageButton(windowConfigBean.showShareBtn == 1, windowConfigBean.showCustomBtn, configBean.showCustomBtn2, configBean.customBtnBgImg2);
        }
        if (windowConfigBean.showCustomBtn == 1) {
            addCustomImageButton(windowConfigBean.showShareBtn == 1, windowConfigBean.showCustomBtn, windowConfigBean.customBtnBgImg);
        }
        if (!TextUtils.isEmpty(configBean.leftBtnImg)) {
            setBackButtonImage(configBean.leftBtnImg);
        }
        if (!TextUtils.isEmpty(windowConfigBean.navBarBgColor)) {
            setNavBarColor(windowConfigBean.navBarBgColor);
        }
        if (!TextUtils.isEmpty(configBean.leftBtnImg)) {
            setBackButtonImage(configBean.leftBtnImg);
        }
        setTitleTypeface(configBean.titleWeight);
        if (!TextUtils.isEmpty(configBean.titleColor)) {
            setTitleColor(configBean.titleColor);
        }
    }

    /**
     * Builds the spinner only once, attached to container_fl, and paints the helper's content view
     * white.
     */
    private void initLoadingView() {
        if (loadingSpinView == null) {
            LoadingHelper loadingHelper = new LoadingHelper(getContext());
            loadingSpinView = LoadingSpinView.create((ViewGroup) contentView.findViewById(R.id.container_fl), loadingHelper);
            loadingHelper.contentView.setBackgroundColor(ContextCompat.getColor(getContext(), com.syronix.pay.R.color.white));
        }
    }

    public void showLoading() {
        if (loadingSpinView != null)
            loadingSpinView.show(new Object[0]);
    }

    public void hideLoading() {
        if (loadingSpinView != null)
            loadingSpinView.dismiss();
    }

    /**
     * hybridRefresh is read only from a WebLaunchConfig; otherwise the default true stays.
     */
    private void initPullRefresh() {
        if (null != getActivityConfig() && getActivityConfig() instanceof WebLaunchConfig) {
            pullRefreshEnabled = ((WebLaunchConfig) getActivityConfig()).hybridRefresh;
        }

        refreshLayout = (KidPtrFrameLayout) contentView.findViewById(R.id.webview_root_layout);
        // The layout's own refresh flag and its enabled state both follow the setting. The enabled
        // state is switched again later by the over-scroll listener.
        refreshLayout.setRefreshEnable(pullRefreshEnabled);
        refreshHandler = new WeakFragmentHandler(this);
        refreshLayout.setEnabled(pullRefreshEnabled);
        // The header stays visible during a refresh until refreshComplete runs, either in
        // onPageFinished or in stopPullRefresh.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        HybridRefreshHeader header = new HybridRefreshHeader(getActivity());
        refreshLayout.addPtrUIHandler(header);
        // The header is full width and 100 dp tall.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(100f)));
        refreshLayout.setHeaderView(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // What a refresh does is up to the page's handler for the pullRefresh event. The
                // native side only waits for a page load to finish, a stopPullRefresh call or the
                // timeout.
                getWebView().sendJsEvent("pullRefresh", "");
                // Stop the refresh with a toast if the page has not finished it within 15 seconds
                refreshHandler.removeMessages(1);
                // Because the earlier message is removed first, only one timeout is ever pending,
                // counted from the latest pull.
                refreshHandler.sendEmptyMessageDelayed(1, 15000);
            }
        });

        // The cast expects the layout's web view to be a KidCacheHybridWebView. If there is no web
        // view yet, the over-scroll gating is skipped.
        KidCacheHybridWebView webView = (KidCacheHybridWebView) getCacheHybridWebView();
        if (webView != null) {
            webView.setOverScrollListener(new KidCacheHybridWebView.OverScrollListener() {
                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
                    // Pull-to-refresh is allowed only at scrollY 0, the top of the page, so a
                    // downward drag in scrolled content scrolls the page instead. When the feature
                    // is off, the layout stays disabled as set above.
                    if (pullRefreshEnabled) {
                        if (scrollY == 0) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected ActivityConfig createActivityConfig() {
        // Supplies the WebLaunchConfig instance that the casts in applyWindowConfig expect.
        return new WebLaunchConfig();
    }

    /**
     * Before onCreateContent, refreshLayout is null and this does nothing. The pending timeout is
     * removed only when refreshLayout.isRefreshing() is true.
     */
    public void stopPullRefresh() {
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
            refreshHandler.removeMessages(1);
        }
    }

    /**
     * Runs from handler message 1, 15 seconds after a pull that no page load or stopPullRefresh
     * has closed.
     */
    private void onRefreshTimeout() {
        ToastUtil.showToast(getString(R.string.pull_refresh_time_out_toast));
        stopPullRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to the page as onPageActive and onPagePause. Both are
        // skipped while no web view exists.
        notifyPageActive();

    }

    @Override
    public void onPause() {
        super.onPause();
        notifyPagePause();

    }

    public void notifyPageActive() {
        CacheHybridWebView webView = getCacheHybridWebView();
        if (null != webView) {
            webView.sendJsEvent("onPageActive", "");
        }

    }

    public void notifyPagePause() {
        CacheHybridWebView webView = getCacheHybridWebView();
        if (null != webView) {
            webView.sendJsEvent("onPagePause", "");
        }

    }

    /**
     * This and the next two methods send an empty-payload event to the page, named after the
     * title-bar control that was released. They do nothing without a web view.
     */
    protected void notifyNavCustomBtn() {
        CacheHybridWebView webView = getCacheHybridWebView();
        if (null != webView) {
            webView.sendJsEvent("onNavCustomBtn", "");
        }

    }

    protected void notifyNavCustomBtn2() {
        CacheHybridWebView webView = getCacheHybridWebView();
        if (null != webView) {
            webView.sendJsEvent("onNavCustomBtn2", "");
        }

    }

    protected void notifyNavCustomText() {
        CacheHybridWebView webView = getCacheHybridWebView();
        if (null != webView) {
            webView.sendJsEvent("onNavCustomText", "");
        }
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every message stops a pending timeout from showing a toast after the fragment
        // is gone. The page then receives onPageDestroy if the web view still exists.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        CacheHybridWebView webView = getCacheHybridWebView();
        if (null != webView) {
            webView.sendJsEvent("onPageDestroy", "");
        }
    }

    @Override
    protected void registerActions() {
        // Adds four handlers by action name after the base registration. core_openWindow and
        // core_windowConfig use the extended actions, whose bean onWindowConfigChanged casts to.
        super.registerActions();
        CacheHybridWebView webView = getCacheHybridWebView();
        webView.addAction("zybTrackerData", new ZybTrackerAction());
        webView.addAction("zybTrackerStatisticsAction", new ZybTrackerStatisticsAction());
        webView.addAction("core_openWindow", new CoreOpenWindowExtAction());
        webView.addAction("core_windowConfig", new WindowConfigExtAction());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.hybrid_layout;
    }

    // Message 0 stops the pull refresh, message 1 reports a refresh timeout
    static class WeakFragmentHandler extends Handler {
        /**
         * Held weakly so a delayed message does not keep a destroyed fragment reachable.
         * handleMessage drops the message once the fragment has been collected.
         */
        WeakReference<ZybWebFragment> fragmentRef;

        public WeakFragmentHandler(ZybWebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZybWebFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    fragment.stopPullRefresh();
                    break;
                case 1:
                    fragment.onRefreshTimeout();
            }
        }
    }
}
