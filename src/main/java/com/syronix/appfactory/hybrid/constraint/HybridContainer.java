package com.syronix.appfactory.hybrid.constraint;

import com.syronix.widget.CacheHybridWebView;

/**
 * 承载 hybrid 页面的容器，由 HybridViewCache 缓存和恢复
 */
public interface HybridContainer {

    /**
     * May return null, and the cache then skips this container.
     */
    CacheHybridWebView getWebView();

    /**
     * Called by HybridViewCache.trim after removal from the cache.
     */
    void release();

    /**
     * 返回当前页面的 URL
     */
    String getUrl();

    /**
     * 保存当前页面状态
     */
    void saveState(WebViewBundle bundle);

    /**
     * 恢复当前页面
     */
    void restoreState(WebViewBundle bundle);

}
