/*
 * Builds the status text plus optional coordinates and sends them as a POST through the inherited
 * sendAuthorizedRequest. It picks the text-only endpoint or the image upload endpoint depending on
 * whether a bitmap is given.
 */
package com.baidu.homework.share.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.net.d;
import com.sina.weibo.sdk.net.f;

/**
 * 发布一条微博（文字，或文字加图片）
 */
public class WeiboShare extends BaseWeiboShare {
    private static final String URL_UPDATE = "https://api.weibo.com/2/statuses/update.json";
    private static final String URL_UPLOAD = "https://api.weibo.com/2/statuses/upload.json";

    public WeiboShare(Context context, String appKey, com.sina.weibo.sdk.a.b_2 tokenStore) {
        super(context, appKey, tokenStore);
    }

    public void post(String content, String lat, String lon, d listener) {
        sendAuthorizedRequest(URL_UPDATE, buildParams(content, lat, lon), "POST", listener);
    }

    /**
     * 图片为空时发纯文字
     */
    public void postWithImage(String content, Bitmap bitmap, String lat, String lon, d listener) {
        if (bitmap == null) {
            post(content, lat, lon, listener);
            return;
        }
        f params = buildParams(content, lat, lon);
        // The bitmap is added under "pic" on top of the same status and coordinate entries that
        // post sends, and the request goes to the upload endpoint instead.
        params.a("pic", bitmap);
        sendAuthorizedRequest(URL_UPLOAD, params, "POST", listener);
    }

    private f buildParams(String content, String lat, String lon) {
        f params = new f();
        params.a("status", content);
        // Empty or null coordinates are left out entirely rather than sent blank; longitude goes
        // under "long", not "lon".
        if (!TextUtils.isEmpty(lat)) {
            params.a("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            params.a("long", lon);
        }
        return params;
    }
}
