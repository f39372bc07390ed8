/*
 * Changes the current page's title bar. It fills a reused WindowConfigBean from the request, lets
 * subclasses adjust it through processCustomConfig, and then delivers it. A fragment registered on
 * the web view under R.id.hybrid_page_host gets it first; otherwise a BaseCacheHybridActivity
 * applies it. Either receiver is given the callback for the reply.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.page.fragment.BaseCacheHybridFragment;
import com.syronix.webview.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * core_windowConfig：修改当前页面的标题栏
 */
public class CoreWindowConfigAction extends WebAction {

    public static class WindowConfigBean {
        public int showShareBtn = 0;
        public int showCustomBtn = 0;
        public String customBtnBgImg = "";
        public String navBarBgColor = "";
    }

    /**
     * One bean is kept per action instance and reused. Each call overwrites all four fields, so a
     * receiver that keeps the bean sees later changes.
     */
    protected WindowConfigBean windowConfigBean = new WindowConfigBean();

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        WindowConfigBean bean = windowConfigBean;
        // Missing keys become 0 for the flags and "" for the strings.
        bean.showShareBtn = params.optInt("showShareBtn", 0);
        bean.showCustomBtn = params.optInt("showCustomBtn", 0);
        bean.customBtnBgImg = params.optString("customBtnBgImg");
        bean.navBarBgColor = params.optString("navBarBgColor");
        processCustomConfig(bean, params);
        // With no callback there is no web view to read the tag from, so only the activity path
        // can apply.
        Object host = callback == null ? null : callback.getWebView().getTag(R.id.hybrid_page_host);
        // The fragment takes priority over the activity. When neither matches, nothing is applied
        // and no reply is sent from here.
        if (host instanceof BaseCacheHybridFragment) {
            ((BaseCacheHybridFragment) host).onWindowConfigChanged(bean, callback);
        } else if (activity instanceof BaseCacheHybridActivity) {
            ((BaseCacheHybridActivity) activity).applyWindowConfig(bean, callback);
        }
    }

    /**
     * Hook for subclasses that does nothing by default. It runs after the four standard fields are
     * set.
     */
    protected void processCustomConfig(WindowConfigBean config, JSONObject data) {
    }
}
