/*
 * Opens the share dialog for a web page. It fills in defaults for a missing title, link, text and
 * page URL, turns the image argument into a raw resource id and an http image URL, and builds a
 * ShareUtils builder whose listener comes from a ShareResultHandler. The handler forwards the
 * share result JSON to the page's return callback and, when the host is a ZybWebActivity, also
 * reports the chosen platform to it.
 */
package com.syronix.appfactory.activity.web;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.TextUtil;
import com.baidu.homework.core.Callback2;
import com.baidu.homework.share.ShareUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.share.ShareResultHandler;
import com.syronix.appfactory.common.helper.ShareHelper;
import com.syronix.page.navigator.BaseNavigator;
import com.syronix.page.navigator.NavigatorCreator;

import java.util.List;

import org.json.JSONObject;

public class WebShareHandler extends BaseNavigator implements NavigatorCreator {

    @Override
    public void share(Activity activity, String title, String summary,
                      String imgUrl, String shareContent, String targetUrl,
                      String pageUrl, List<Integer> sharePlatformList,
                      final HybridWebView.ReturnCallback callback) {

        try {
            // The result JSON reaches the web page only when a return callback was supplied.
            ShareResultHandler shareResultHandler = new ShareResultHandler(new Callback2<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    if (callback != null) {
                        callback.call(result);
                    }
                }
            }) {
                @Override
                public void onSharePlatform(ShareUtils.SharePlatform sharePlatform) {
                    super.onSharePlatform(sharePlatform);
                    if (activity instanceof ZybWebActivity) {
                        ((ZybWebActivity) activity).onShareResult(sharePlatform);
                    }
                }
            };

            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.app_name);
            }
            if (TextUtils.isEmpty(targetUrl)) {
                //默认链接
                targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.baidu.homework&g_f=991653";
            }

            // Built after the title and target URL get their defaults, so the default text uses
            // those filled-in values.
            if (TextUtils.isEmpty(shareContent)) {
                //默认分享文案
                shareContent = title + targetUrl + " (想了解更多?@好学App ,下载App: http://www.study-app.example )";
            }

            if (TextUtils.isEmpty(pageUrl)) {
                pageUrl = "";
            }

            targetUrl = resolveShareUrl(activity, targetUrl);

            // The raw resource lookup reads imgUrl before the next step may blank it, so a local
            // resource name still yields an id; getIdentifier returns 0 when no such resource
            // exists.
            int requestType = activity.getResources().getIdentifier(imgUrl, "raw", activity.getPackageName());
            // Anything not starting with http, including a resource name, is not sent as an image
            // URL.
            if (TextUtil.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
                imgUrl = "";
            }

            ShareUtils.ShareBuilder shareBuilder = new ShareUtils.ShareBuilder()
                    .setActivity(activity)
                    .setText("请选择分享方式")
                    .setTitle(title)
                    .setSummary(summary)
                    .setTargetUrl(targetUrl)
                    .setImageUrl(imgUrl)
                    .setDescription(shareContent)
                    .setPageUrl(pageUrl)
                    .setRequestType(requestType)
                    .setMode(ShareUtils.ShareMode.SHARE_NG)
                    .setListener(shareResultHandler.shareListener);

            ShareHelper.showShareDialog(shareBuilder.setShareTypes(sharePlatformList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the URL unchanged; share passes the defaulted target URL through it.
     */
    private String resolveShareUrl(Activity activity, String url) {
        return url;
    }
}
