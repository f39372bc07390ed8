/*
 * Holds launch settings for the web page screen, filled from a VIEW deep link's query parameters,
 * from named Intent extras and from the page URL's own query parameters. onParseIntent reads the
 * deep link first, then the early extras, then hands over to the base class, and then reads the
 * navigation bar and custom button extras. onParseUrl lets the base class parse first and then
 * applies URL flags for orientation, POST, the loading spinner, full screen and the title bar.
 */
package com.syronix.appfactory.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syronix.page.config.BaseActivityConfig;
import com.syronix.page.util.UrlUtils;

public class WebLaunchConfig extends BaseActivityConfig {
    /**
     * Set only from the ZybDisableLoading URL parameter in onParseUrl, and false until then.
     */
    public boolean disableLoading;
    /**
     * Can be set by the hybridRefresh Intent extra and by the URL parameter of the same name;
     * whichever parse runs later wins.
     */
    public boolean hybridRefresh = false;

    public int titleWeight = 0; //标题字重
    public String navBarBgColor = ""; //导航栏背景色

    //H5页面自定义按钮2设置
    public int showCustomBtn2 = 0; //是否显示自定义按钮2
    public String customBtnBgImg2 = ""; //自定义按钮2的背景图

    //自定义文字按钮设置
    public String customText = ""; //自定义文字按钮文字
    public int customTextWeight = 0; //自定义文字按钮文字字重
    public String customTextColor = "ff"; //自定义文字按钮文字颜色

    public String leftBtnImg = ""; //左按钮图片
    public int navBarLayout = 0; //导航栏布局

    public String titleColor = "";//标题文字颜色

    /**
     * Replaces the base defaults, so this screen shows the loading indicator and uses title mode 1
     * unless parsing changes them.
     */
    public WebLaunchConfig() {
        this.needLoading = true;
        this.titleMode = 1;
    }

    @Override
    protected void onParseIntent(Intent intent) {
        parseIntentData(intent);

        // The inline HTML content URL is only a fallback: it applies when the deep link gave no
        // URL and both the inputHtml and inputHtmlContentUrl extras are present.
        if (TextUtils.isEmpty(url) && intent.hasExtra("inputHtml") && intent.hasExtra("inputHtmlContentUrl")) {
            url = intent.getStringExtra("inputHtmlContentUrl");
        }

        if (intent.hasExtra("ZybShowShare")) {
            showShare = intent.getBooleanExtra("ZybShowShare", false);
        }

        if (intent.hasExtra("ignoreUnknownProtocol")) {
            ignoreUnknownProtocol = intent.getBooleanExtra("ignoreUnknownProtocol", false);
        }

        if (intent.hasExtra("ZybWideViewport")) {
            wideViewport = intent.getBooleanExtra("ZybWideViewport", false);
        }

        if (intent.hasExtra("hybridRefresh")) {
            hybridRefresh = intent.getBooleanExtra("hybridRefresh", false);
        }

        // The extras below are read after the base parse. Each replaces its default only when its
        // key is present, and the button image and text style extras are read only when
        // showCustomBtn2 or customText is present.
        super.onParseIntent(intent);

        if (intent.hasExtra("navBarBgColor")) {
            navBarBgColor = intent.getStringExtra("navBarBgColor");
        }
        if (intent.hasExtra("titleWeight")) {
            titleWeight = intent.getIntExtra("titleWeight", 0);
        }
        if (intent.hasExtra("showCustomBtn2")) {
            showCustomBtn2= intent.getIntExtra("showCustomBtn2", 0);
            customBtnBgImg2 = intent.getStringExtra("customBtnBgImg2");
        }
        if (intent.hasExtra("customText")) {
            customText= intent.getStringExtra("customText");
            customTextWeight = intent.getIntExtra("customTextWeight", 0);
            customTextColor = intent.getStringExtra("customTextColor");
        }
        if (intent.hasExtra("leftBtnImg")) {
            leftBtnImg = intent.getStringExtra("leftBtnImg");
        }
        if (intent.hasExtra("navBarLayout")) {
            navBarLayout = intent.getIntExtra("navBarLayout", 0);
        }
        if (intent.hasExtra("titleColor")) {
            titleColor = intent.getStringExtra("titleColor");
        }
    }

    @Override
    protected void onParseUrl() {
        super.onParseUrl();

        if (UrlUtils.hasParam(url, "land")) {
            landMode = UrlUtils.getIntParam(url, "land", 0);//支持参数传入横竖屏
        }

        if (UrlUtils.hasParam(url, "ZybMethodPost")) {
            postMethod = UrlUtils.getIntParam(url, "ZybMethodPost", 0);
        }

        if (UrlUtils.hasParam(url, "ZybDisableLoading")) {
            disableLoading = UrlUtils.getBoolParam(url, "ZybDisableLoading", false);//支持去掉圆圈动画
        }
        if (UrlUtils.hasParam(url, "hybridRefresh")) {
            hybridRefresh = UrlUtils.getBoolParam(url, "hybridRefresh", false);
        }

        // These literal substring checks can only switch full screen on or hide the title bar; a
        // URL without the flags keeps the earlier values.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("ZybScreenFull=1")) {//全屏
                screenFull = 1;
            }

            if (url.contains("ZybHideTitle=1")) {
                showTitleBar = false;
            }

            if (url.contains("hideNativeTitleBar=1")) {
                showTitleBar = false;
            }
        }

        // Runs only while the title bar is still shown, so it can hide the bar when UrlUtils reads
        // the flag as set, but it never brings back a bar hidden above.
        if (showTitleBar && UrlUtils.hasParam(url, "hideNativeTitleBar")) {
            showTitleBar = !UrlUtils.isFlagSet(url, "hideNativeTitleBar");
        }
    }

    /**
     * Applies only to ACTION_VIEW intents that carry a data Uri. Each query parameter overwrites
     * its field only when it is non-empty, so a link with url=x and no land sets url but keeps the
     * current landMode.
     */
    private void parseIntentData(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri uri = intent.getData();
            if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) {
                url = uri.getQueryParameter("url");
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("land"))) {
                landMode = UrlUtils.getFlag(uri.toString(), "land");
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("isshare"))) {
                showShare = UrlUtils.isFlagSet(uri.toString(), "isshare");
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("stayApp"))) {
                stayApp = UrlUtils.getBoolParam(uri.toString(), "stayApp", false);
            }
        }
    }
}
