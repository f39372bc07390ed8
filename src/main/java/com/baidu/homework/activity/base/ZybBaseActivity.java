/*
 * Base activity that wraps every content view in a SwapBackLayout, sets up an immersive status bar
 * when the platform and subclass allow it, and keeps small per-activity stores: a lazily created
 * extras map, a lazily created LoadingDialog and results keyed by request code. Each
 * setContentView overload checks immersion before handing the wrapped view to the parent, because
 * that check also sets the translucent window flag. It styles the status bar only afterwards, once
 * the content container has a child. finish and onDestroy both drop pending results and cancel
 * network requests tied to this activity.
 */
package com.baidu.homework.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.skin.base.BaseSkinActivity;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.StatusBarUtils;
import com.dradenor.lib.R;

import java.util.HashMap;
import java.util.Map;

public class ZybBaseActivity extends BaseSkinActivity {
    private ArrayMap<String, String> stringCache;
    /**
     * Cleared in both finish and onDestroy, so entries do not outlive the activity.
     */
    private SparseArray<Object> pendingResults = new SparseArray<>();
    /**
     * Created on the first putExtra; getExtra returns null until then and for unknown keys.
     */
    private Map<String, Object> extras;

    private LoadingDialog loadingDialog;
    private SwapBackLayout swipeLayout;

    /**
     * Null means getStatusBarColor falls back to getDefaultStatusBarColor; applyStatusBar sets it
     * to 0 when the status icon style cannot be applied.
     */
    protected Integer statusBarColor;

    public long animDuration = 300L;

    public void putExtra(String key, Object val) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, val);
    }

    public Object getExtra(String key) {
        if (extras != null) {
            return extras.get(key);
        }
        return null;
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        return loadingDialog;
    }

    public void putPendingResult(int requestCode, Object result) {
        pendingResults.put(requestCode, result);
    }

    /**
     * Returns true only when a non-null value was stored; after putPendingResult(5, null),
     * removePendingResult(5) returns false, though the entry is still removed.
     */
    public boolean removePendingResult(int requestCode) {
        boolean has = pendingResults.get(requestCode) != null;
        pendingResults.remove(requestCode);
        return has;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        final boolean immersive = shouldUseImmersive();
        // The layout is inflated with no parent, so its root's own layout params are dropped and
        // the wrapper makes it fill the content area.
        super.setContentView(wrapWithSwipeLayout(View.inflate(this, layoutResID, null)));
        if (immersive) {
            applyStatusBar();
        }
    }

    @Override
    public void setContentView(View view) {
        final boolean immersive = shouldUseImmersive();
        super.setContentView(wrapWithSwipeLayout(view));
        if (immersive) {
            applyStatusBar();
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        final boolean immersive = shouldUseImmersive();
        // params apply to the wrapper; a view that is not already a SwapBackLayout is added inside
        // it with MATCH_PARENT in both dimensions.
        super.setContentView(wrapWithSwipeLayout(view), params);
        if (immersive) {
            applyStatusBar();
        }
    }


    /**
     * Reuses view when it is already a SwapBackLayout; otherwise makes a new one and adds view as
     * its only child. Either way swipeLayout now points to the returned layout, which
     * getSwipeLayout and setSwipeEnabled rely on.
     */
    private View wrapWithSwipeLayout(View view) {
        if (view instanceof SwapBackLayout) {
            swipeLayout = (SwapBackLayout) view;
        } else {
            swipeLayout = new SwapBackLayout(view.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            swipeLayout.addView(view, lp);
        }

        // 如果 child 背景为空，则给一个默认背景
        if (swipeLayout.getChildCount() > 0) {
            // Only child index 0 gets the default; in a reused SwapBackLayout any other children
            // keep their own backgrounds, and an existing background is left alone.
            View child = swipeLayout.getChildAt(0);
            if (child != null && child.getBackground() == null) {
                child.setBackgroundResource(com.dradenor.lib.R.color.common_activity_background);
            }
        }

        return swipeLayout;
    }

    public SwapBackLayout getSwipeLayout() {
        return swipeLayout;
    }

    /**
     * Does nothing before the first setContentView, since swipeLayout is still null then.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (swipeLayout != null) {
            swipeLayout.setEnabled(enabled);
        }
    }

    /**
     * Returns true only on KitKat and above, and when the subclass allows immersion. When it
     * returns true, the translucent status flag has already been applied to the window.
     */
    protected boolean shouldUseImmersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isImmersiveSupported()) {
            StatusBarUtils.setTranslucentStatus(this);
            return true;
        }
        return false;
    }

    /**
     * Marks the first child of the content frame, the swipe wrapper, to fit system windows so it
     * is padded clear of the translucent status bar, then picks the icon style and color. If the
     * icon call returns false, the color becomes 0 (transparent in ARGB) and is saved in
     * statusBarColor, so later getStatusBarColor calls also return 0.
     */
    protected void applyStatusBar() {
        if (!isFullScreen()) {
            StatusBarUtils.setupStatusBar(this);
            ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);
            View child = containerView.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
            }
            Integer statusBarColor = getStatusBarColor();
            if (statusBarColor != null) {
                boolean colored;
                if (isDarkStatusIcon()) {
                    colored = StatusBarUtils.setDarkStatusIcon(this);
                } else {
                    colored = StatusBarUtils.setLightStatusIcon(this);
                }
                if (!colored) {
                    statusBarColor = 0;
                    this.statusBarColor = statusBarColor;
                }
                StatusBarUtils.setStatusBarColor(this, statusBarColor);
            }
        }
    }

    /**
     * getStatusBarColor时会被调用,每个页面有不同颜色时,可以Override,status_bar_default
     *
     * @return 状态栏默认颜色
     */
    protected Integer getDefaultStatusBarColor() {
        return getResources().getColor(R.color.status_bar_default);
    }

    /**
     * A stored value, including 0, wins over the default; being final, subclasses change the color
     * through getDefaultStatusBarColor or by assigning statusBarColor.
     */
    public final Integer getStatusBarColor() {
        return statusBarColor == null ? getDefaultStatusBarColor() : statusBarColor;
    }

    /**
     * 是否使用暗色图标
     */
    public boolean isDarkStatusIcon() {
        return true;
    }

    /**
     * 是否支持沉浸模式
     * 如果false,setContentView将不处理statusbar,留给页面自身处理
     */
    public boolean isImmersiveSupported() {
        return true;
    }

    public boolean isFullScreen() {
        // FLAG_FULLSCREEN is a single bit, so the masked value is either 0 or that positive bit.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish also clears these; repeating it here covers activities the system destroys
        // without finish being called.
        pendingResults.clear();
        NetManager.cancelRequests(this);
        if (stringCache != null) {
            stringCache.clear();
            stringCache = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        pendingResults.clear();
        NetManager.cancelRequests(this);
    }
}
