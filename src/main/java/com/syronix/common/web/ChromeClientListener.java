package com.syronix.common.web;

import android.graphics.Bitmap;

/**
 * 与内核无关的 WebChromeClient 回调，由 proxy 包下的 X5 / 系统代理转发
 */
public class ChromeClientListener {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * null 表示使用内核默认的视频封面
     */
    public Bitmap getDefaultVideoPoster() {
        return null;
    }
}
