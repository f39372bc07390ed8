/*
 * Loads a URL in a hidden web view attached to the activity, draws it into a bitmap at most 720
 * pixels wide, writes that to a file and reports 0 or -1 through the callback. loadAndCapture
 * builds the view tree and starts loading. Capture starts when the page finishes, or, when the URL
 * contains webload=1, on the page's loadFinish action. captureToFile draws after 500 ms, writes in
 * the background and releases the view. A 20-second timeout reports -1 if the view is still
 * attached.
 */
package com.baidu.homework.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.baidu.homework.common.task.TaskUtils;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.BitmapUtil;
import com.baidu.homework.common.utils.ViewUtils;
import com.baidu.homework.core.Callback2;

import java.io.File;

import org.json.JSONObject;

/**
 * 分享截屏工具
 */
public class ShareScreenshot {

    /**
     * 加载url截图
     *
     * @param targetFile 目标文件
     */
    public static void loadAndCapture(Activity activity, String url, final File targetFile, final Callback2<Integer> callback) {
        // The content root must be a FrameLayout, or the cast throws before anything is added.
        FrameLayout parent = (FrameLayout) activity.findViewById(android.R.id.content);

        final HybridWebView webView = new HybridWebView(activity);
        ScrollView sv = new ScrollView(activity);
        // A ScrollView measures its child with unbounded height, so the web view can grow to the
        // full page height that captureToFile draws.
        sv.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(sv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this switch, WebView draws only the visible part on Lollipop and later; the
            // switch applies to the whole process.
            WebView.enableSlowWholeDocumentDraw();
        }
        // Transparent so the page does not show on screen while it loads.
        webView.setAlpha(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setDomainMonitorEnabled(true);
        webView.setDomainBlockerEnabled(true);
        webView.setPageStatusListener(new HybridWebView.PageStatusListener() {
            @Override
            public void onPageFinished(com.syronix.common.web.WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                // 未配置 webload 参数时，页面加载完成即截图
                if (!url.contains("webload=1")) {
                    captureToFile(webView, targetFile, callback);
                }
            }

            @Override
            public void onReceivedError(com.syronix.common.web.WebView view, int errCode, String desc, String failedUrl) {
                super.onReceivedError(view, errCode, desc, failedUrl);
                // After an error the view is detached, so the timeout check later finds no parent
                // and stays silent.
                if (callback != null) {
                    callback.onResult(-1);
                }
                try {
                    releaseWebView(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.addActionListener(new HybridWebView.ActionListener() {
            @Override
            public void onAction(String action, JSONObject paramsObject, HybridWebView.ReturnCallback returnCallback) {
                // 配置了 webload 参数时，等页面调用 loadFinish 后再截图
                if (TextUtils.equals(action, "loadFinish") && url.contains("webload=1")) {
                    captureToFile(webView, targetFile, callback);
                }
            }
        });
        webView.loadPage(url);

        // 设置超时处理
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Attachment serves as the done flag: capture and error both detach the view
                // through releaseWebView, so a view still in a parent after 20 seconds means
                // neither has run.
                try {
                    // 超时后 webView 仍未释放，则回调失败并释放
                    if (webView != null && webView.getParent() != null) {
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                        releaseWebView(webView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 20000);
    }

    /**
     * 截屏并保存到本地
     */
    private static void captureToFile(final com.syronix.common.web.WebView webView, final File targetFile, final Callback2<Integer> callback) {
        // Drawing waits 500 ms after the trigger and runs on the view's thread through
        // postDelayed.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // Width is capped at 720 and height is scaled to match: 1080x3000 gives
                        // 720x2000 with ratio 0.667, while a 600-wide view keeps its size with
                        // ratio 1. A zero width makes createBitmap fail, which the Throwable catch
                        // turns into -1.
                        int targetWidth = webView.getMeasuredWidth() > 720 ? 720 : webView.getMeasuredWidth();
                        int targetHeight = (int) (targetWidth * 1f / webView.getMeasuredWidth() * webView.getMeasuredHeight());
                        float ratio = targetWidth * 1f / webView.getMeasuredWidth();
                        final Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.scale(ratio, ratio);
                        webView.draw(canvas);
                        // Only the file write goes to the background; post then reports 0 when
                        // writing succeeded, otherwise -1.
                        TaskUtils.runInBackground(new TaskUtils.AsyncWorker<Boolean>() {
                            @Override
                            public Boolean work() {
                                return BitmapUtil.writeToFile(bitmap, targetFile, 70);
                            }

                            @Override
                            public void post(Boolean b) {
                                if (callback != null) {
                                    callback.onResult(b ? 0 : -1);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                    }
                } finally {
                    try {
                        // Runs right after drawing, before the write finishes, because the bitmap
                        // already holds the pixels.
                        releaseWebView(webView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    /**
     * 释放 webView
     */
    private static void releaseWebView(com.syronix.common.web.WebView webView) {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The ScrollView wrapper leaves the content frame first, then the web view leaves it,
            // and only then is its web content destroyed.
            if (parent instanceof ScrollView) {
                ViewUtils.removeFromParent((View) parent);
            }
            ViewUtils.removeFromParent(webView);

            webView.destroyWebView();
        }
    }

}
