/*
 * Contract for opening a share panel from an activity with the page's texts, image, links and
 * allowed platforms, plus a callback for replying to the page.
 */
package com.syronix.page.navigator;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.List;

/**
 * 页面的跳转类操作（分享面板）
 */
public interface NavigatorCreator {
    void share(Activity activity, String title, String summary, String imgUrl, String shareContent,
               String targetUrl, String pageUrl, List<Integer> sharePlatformList, HybridWebView.ReturnCallback callback);
}
