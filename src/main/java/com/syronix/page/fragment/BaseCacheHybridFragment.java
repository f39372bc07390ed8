/*
 * Builds a vertical layout with a title bar above a subclass-supplied content layout. It then
 * finds the web view, tags it with this fragment, sets its load listener, lets the subclass
 * register actions and loads the configured page. Subclasses supply the layout id, the web view
 * lookup and a fallback config. Back presses go to the web view's history first.
 */
package com.syronix.page.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.core.CoreWindowConfigAction;
import com.syronix.design.title.CommonTitleBar;
import com.syronix.page.DefaultWebClient;
import com.syronix.page.config.ActivityConfig;
import com.syronix.page.listener.PageLoadListener;
import com.syronix.webview.R;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONObject;

/**
 * 以 fragment 承载的 hybrid 页面：标题栏 + 子类布局（getContentLayoutId）里的 web view。
 * 配置来自参数 hybridInfo（或 createActivityConfig）。
 */
public abstract class BaseCacheHybridFragment extends Fragment {
    public static final String ARG_CONFIG = "hybridInfo";

    protected View contentView;
    protected ImageView customButtonImage;
    private CommonTitleBar titleBar;
    private ActivityConfig activityConfig;
    private CacheHybridWebView webView;
    private boolean defaultLoadingEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The config comes from the arguments when present; a missing Bundle or a missing entry
        // falls back to createActivityConfig.
        activityConfig = args == null ? null : (ActivityConfig) args.getSerializable(ARG_CONFIG);
        if (activityConfig == null) {
            activityConfig = createActivityConfig();
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new CommonTitleBar(getContext());
        titleBar.setVisibility(activityConfig.showTitleBar ? View.VISIBLE : View.GONE);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's own back handling runs first; only when the web view can't go
                // back does the press reach the host activity, and only while the fragment is
                // attached.
                if (!onBackPressed() && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        root.addView(titleBar);
        onCreateContent(inflater, root, savedInstanceState);
        return root;
    }

    /**
     * 放入内容布局，找到 web view，登记动作并载入页面
     */
    protected void onCreateContent(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        contentView = inflater.inflate(getContentLayoutId(), root, false);
        // A width of -1 is MATCH_PARENT, and a zero height with weight 1 makes the content fill
        // all the height left below the title bar.
        root.addView(contentView, new LinearLayout.LayoutParams(-1, 0, 1));
        webView = findWebView();
        // The tag lets code that holds only the web view find its host fragment.
        webView.setTag(R.id.hybrid_page_host, this);
        webView.setPageStatusListener(createPageLoadListener());
        // Actions are registered before loadUrl, so they exist by the time the page starts calling
        // them.
        registerActions();
        new DefaultWebClient().loadUrl(activityConfig, webView);
    }

    protected abstract int getContentLayoutId();

    protected abstract CacheHybridWebView findWebView();

    protected abstract ActivityConfig createActivityConfig();

    protected PageLoadListener createPageLoadListener() {
        return new PageLoadListener();
    }

    protected void registerActions() {
    }

    /**
     * 为 false 时页面加载由子类自己显示加载视图
     */
    public void setDefaultLoadingEnabled(boolean enabled) {
        this.defaultLoadingEnabled = enabled;
    }

    public boolean isDefaultLoadingEnabled() {
        return defaultLoadingEnabled;
    }

    /**
     * 页面 core_windowConfig 的配置应用后回复页面
     */
    public void onWindowConfigChanged(CoreWindowConfigAction.WindowConfigBean bean, HybridWebView.ReturnCallback callback) {
        // The default replies to the page with {"status":1} without reading the bean; a failure
        // while replying is printed, not thrown.
        if (callback != null) {
            try {
                callback.call(new JSONObject().put("status", 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面能后退时后退并返回 true
     */
    public boolean onBackPressed() {
        // Returns false when the view has not been created yet, so callers fall back to their own
        // handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public CommonTitleBar getTitleBar() {
        return titleBar;
    }

    public ActivityConfig getActivityConfig() {
        return activityConfig;
    }

    public CacheHybridWebView getWebView() {
        return webView;
    }

    /**
     * Returns the same instance as getWebView.
     */
    public CacheHybridWebView getCacheHybridWebView() {
        return webView;
    }
}
