/*
 * onCreate reads the config and builds the view tree: a swipe-back layout around a frame that
 * holds a vertical content layout with the subclass layout and, unless needCustomLayout, the title
 * bar on top. It then builds and loads the web view. Hooks run in a fixed order: getLayoutId,
 * onInitView, initTitleBar, createNavigatorFactory, createWebClient, then createWebView,
 * createWebViewBuilder, createPageLoadListener and registerActions. Back presses and the left
 * button walk the web history before closing; the share button goes through the navigator the
 * subclass supplies.
 */
package com.syronix.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.homework.activity.base.SwapBackLayout;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.core.CoreWindowConfigAction;
import com.syronix.design.dialog.DialogUtil;
import com.syronix.design.title.CommonTitleBar;
import com.syronix.page.BaseWebClient;
import com.syronix.page.DefaultWebClient;
import com.syronix.page.builder.WebViewBuilder;
import com.syronix.page.config.ActivityConfig;
import com.syronix.page.listener.PageLoadListener;
import com.syronix.page.navigator.NavigatorFactory;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONObject;

/**
 * hybrid 页面：标题栏 + 子类布局（getLayoutId）+ 子类创建的 web view。
 * 配置来自 Intent 的 HybridParamsInfo（或 createActivityConfig），再由 Intent 参数与 URL 参数补充。
 */
public abstract class BaseCacheHybridActivity extends AppCompatActivity {
    /**
     * Intent extra key; its value must be an ActivityConfig, since onCreate casts it back.
     */
    public static final String EXTRA_CONFIG = "HybridParamsInfo";

    /**
     * Set in onCreate before every hook except createActivityConfig, so the other hooks can read
     * it.
     */
    protected ActivityConfig hybridConfig;
    protected CacheHybridWebView webView;
    protected ViewGroup rootView;
    protected LinearLayout contentLayout;
    protected CommonTitleBar titleBar;
    /**
     * The same object as titleBar, set in onCreate.
     */
    protected CommonTitleBar titleBarController;
    private NavigatorFactory navigatorFactory;
    private BaseWebClient webClient;
    /**
     * One helper per activity, made with the activity.
     */
    private final DialogUtil dialogUtil = new DialogUtil();
    private SwapBackLayout swipeBackLayout;

    /**
     * 由配置生成打开页面的 Intent
     */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context, Class<?> activityClass) {
            intent = new Intent(context, activityClass);
        }

        /**
         * 没有可载入内容（url 与 html 都为空）的配置不放入 Intent，页面因此按空页面关闭
         */
        public IntentBuilder setConfig(ActivityConfig config) {
            this.config = config;
            return this;
        }

        private ActivityConfig config;

        /**
         * The Intent as it stands, without the config unless build has already run; callers can
         * add extras to it.
         */
        public Intent getIntent() {
            return intent;
        }

        public Intent build() {
            // For example, an empty url with empty htmlContent leaves the extra out, while either
            // one set puts it in; a null config adds nothing.
            if (config != null && !(TextUtils.isEmpty(config.url) && TextUtils.isEmpty(config.htmlContent))) {
                intent.putExtra(EXTRA_CONFIG, config);
            }
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra falls back to the subclass config, which must not be null since parse is
        // called on it next.
        hybridConfig = (ActivityConfig) intent.getSerializableExtra(EXTRA_CONFIG);
        if (hybridConfig == null) {
            hybridConfig = createActivityConfig();
        }
        // parse then reads the Intent into the config, whichever source the config came from.
        hybridConfig.parse(intent);

        rootView = new FrameLayout(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT.
        rootView.addView(contentLayout, new ViewGroup.LayoutParams(-1, -1));
        // Inflates into contentLayout and attaches, so the subclass layout's root is its first
        // child at this point.
        View.inflate(this, getLayoutId(), contentLayout);
        View content = contentLayout.getChildAt(0);
        // Height 0 with weight 1 stretches the layout under the title bar added later at index 0;
        // the root's own layout params are replaced.
        content.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
        swipeBackLayout = new SwapBackLayout(this);
        swipeBackLayout.addView(rootView, new ViewGroup.LayoutParams(-1, -1));
        setContentView(swipeBackLayout);
        // Runs before titleBar and webView exist, so onInitView must not touch them.
        onInitView();

        titleBar = new CommonTitleBar(this);
        titleBarController = titleBar;
        // With a custom layout the bar is still created but this class never adds it to the view
        // tree.
        if (!needCustomLayout()) {
            contentLayout.addView(titleBar, 0);
        }
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClicked(v);
            }
        });
        // Runs before navigatorFactory is set; the share button reads it only when clicked.
        initTitleBar();

        navigatorFactory = createNavigatorFactory();
        webClient = createWebClient();
        buildWebView();
    }

    private void buildWebView() {
        // Each build takes a new web view from createWebView and replaces the field; where the
        // view sits in the layout is up to createWebView.
        webView = createWebView();
        createWebViewBuilder().build(webView, hybridConfig);
        webView.setPageStatusListener(createPageLoadListener());
        registerActions();
        // Loads last, after the builder, page listener and actions are in place.
        webClient.loadUrl(hybridConfig, webView);
    }

    /**
     * 用页面配置重新建 web view 并载入
     */
    public void rebuildWebView() {
        // Repeats every step of the build, including registerActions and the load.
        buildWebView();
    }

    protected boolean needCustomLayout() {
        return false;
    }

    protected abstract int getLayoutId();

    protected void onInitView() {
    }

    protected abstract CacheHybridWebView createWebView();

    protected WebViewBuilder createWebViewBuilder() {
        return new WebViewBuilder();
    }

    protected abstract ActivityConfig createActivityConfig();

    protected BaseWebClient createWebClient() {
        return new DefaultWebClient();
    }

    protected abstract NavigatorFactory createNavigatorFactory();

    protected PageLoadListener createPageLoadListener() {
        return new PageLoadListener();
    }

    protected void registerActions() {
    }

    /**
     * 标题与分享按钮
     */
    protected void initTitleBar() {
        // A false showTitleBar hides the bar with GONE, so the layout below takes its space.
        titleBar.setVisibility(hybridConfig.showTitleBar ? View.VISIBLE : View.GONE);
        showShareButton(hybridConfig.showShareBtn);
    }

    /**
     * Sets a new click listener on each call; both initTitleBar and applyWindowConfig go through
     * here.
     */
    private void showShareButton(boolean show) {
        TextView share = titleBar.getRightButton();
        share.setText("分享");
        share.setVisibility(show ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCustomAction(0);
            }
        });
    }

    /**
     * 页面 core_windowConfig 的配置：分享按钮，然后回复页面
     */
    public void applyWindowConfig(CoreWindowConfigAction.WindowConfigBean bean, HybridWebView.ReturnCallback callback) {
        // Only showShareBtn equal to 1 shows the button; any other value hides it.
        showShareButton(bean.showShareBtn == 1);
        if (callback != null) {
            // A failure in building or sending the reply is logged and dropped, so the share
            // setting still applies.
            try {
                callback.call(new JSONObject().put("status", 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0：分享当前页面
     */
    public void onCustomAction(int type) {
        // Other types do nothing, and so does 0 before the web view exists. The current URL is
        // passed twice, and the other arguments are empty or null.
        if (type == 0 && webView != null) {
            navigatorFactory.getNavigator().share(this, webView.getTitle(), "", "", "",
                    webView.getCurrentUrl(), webView.getCurrentUrl(), null, null);
        }
    }

    public void onLeftButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history; only at its start does the activity handle
        // back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // The web view gets every result, whatever the request code.
            webView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void onEnterForeground() {
    }

    public void onEnterBackground() {
    }

    public SwapBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public CommonTitleBar getTitleBar() {
        return titleBar;
    }

    public CacheHybridWebView getHybridWebView() {
        return webView;
    }

    public ActivityConfig getHybridConfig() {
        return hybridConfig;
    }

    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    /**
     * Intent 里的参数
     */
    public Object getParam(String key) {
        Bundle extras = getIntent().getExtras();
        // Null when the Intent has no extras or no such key; values keep their stored type, so
        // callers cast.
        return extras == null ? null : extras.get(key);
    }
}
