/*
 * A CacheHybridWebView whose callback client also forwards over-scroll events to one optional
 * listener. The overridden createCallbackClient returns a WebView.ClientCallback that keeps its
 * default over-scroll handling and then calls overScrollListener if one has been set.
 */
package com.syronix.kid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.syronix.common.web.WebView;
import com.syronix.widget.CacheHybridWebView;

public class KidCacheHybridWebView extends CacheHybridWebView {

    public KidCacheHybridWebView(Context context) {
        super(context);
    }

    public KidCacheHybridWebView(Context context, boolean enableVideo) {
        super(context, enableVideo);
    }

    public KidCacheHybridWebView(Context context, boolean enableVideo, int x5BgColor, int systemBgColor) {
        super(context, enableVideo, x5BgColor, systemBgColor);
    }

    public KidCacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidCacheHybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WebViewCallbackClient createCallbackClient() {
        return new WebView.ClientCallback(){
            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
                // The default handling runs before the listener is called.
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
                // The field is read on each event, so setting or clearing the listener takes
                // effect on the next over-scroll without building a new client.
                if (overScrollListener != null) {
                    overScrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
                }
            }
        };
    }

    public interface OverScrollListener {
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);
    }

    /**
     * Package-private and null until setOverScrollListener is called; while it is null, only the
     * default callback handles over-scrolls.
     */
    OverScrollListener overScrollListener;

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

}
