/*
 * Abstract base declaring a share operation with the same parameters as NavigatorCreator.share,
 * though it does not implement that interface.
 */
package com.syronix.page.navigator;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.List;

public abstract class BaseNavigator {

    public abstract void share(Activity activity, String title, String summary, String imgUrl, String shareContent,
                               String targetUrl, String pageUrl, List<Integer> sharePlatformList, HybridWebView.ReturnCallback callback);
}
