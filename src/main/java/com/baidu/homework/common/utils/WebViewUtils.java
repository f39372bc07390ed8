package com.baidu.homework.common.utils;

import android.view.View;

public class WebViewUtils {
    /**
     * Lays the web view out again after its whole document was drawn into a capture.
     */
    public static void restoreLayout(View webView) {
        webView.requestLayout();
    }
}
