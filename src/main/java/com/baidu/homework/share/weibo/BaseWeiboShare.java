package com.baidu.homework.share.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.net.d;
import com.sina.weibo.sdk.net.f;

/**
 * 使用 Access Token 发送请求到微博 Open API 的基类。
 */
public abstract class BaseWeiboShare {

    private static final String TAG = "com.baidu.homework.share.a.a";
    protected Context context;
    protected String appKey;

	protected com.sina.weibo.sdk.a.b_2 tokenStore;

    public BaseWeiboShare(Context context, String appKey, com.sina.weibo.sdk.a.b_2 tokenStore) {
        this.context = context;
		this.appKey = appKey;
        this.tokenStore = tokenStore;
    }

	/**
	 * 使用 Access Token 发送请求到微博 Open API。
	 * 
	 * @param serverUrl 接口地址
	 * @param params 接口参数
	 * @param httpMethod 请求方式
	 * @param listener 请求结果回调
	 */
	protected void sendAuthorizedRequest(String serverUrl, f params, String httpMethod, d listener) {
        // Any missing argument only logs and returns, so the listener is never called.
        if (null == tokenStore || TextUtils.isEmpty(serverUrl) || params == null || TextUtils.isEmpty(httpMethod) || listener == null) {
            com.sina.weibo.sdk.e.d.c(TAG, "Argument error!");
            return;
        }
        // Adds the value from tokenStore.b() to the caller's params object under "access_token"
        // before sending.
        params.a("access_token", tokenStore.b());
        com.sina.weibo.sdk.net.a_2 requester = new com.sina.weibo.sdk.net.a_2(context);
        requester.a(serverUrl, params, httpMethod, listener);
    }
}
