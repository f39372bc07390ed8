/*
 * Turns the share panel's callbacks into JSON replies. Success, error and cancel each send one
 * object with status 1, 0 or -1 and the platform's ordinal. A platform start goes to the
 * overridable onSharePlatform, and onSuccess sends nothing.
 */
package com.syronix.appfactory.activity.share;

import com.baidu.homework.core.Callback2;
import com.baidu.homework.share.ShareUtils;

import org.json.JSONObject;

/**
 * 把分享面板的结果交给页面：{"status": 1 成功 / 0 失败 / -1 取消, "platform": 平台序号}
 */
public class ShareResultHandler {
    private final Callback2<JSONObject> callback;

    /**
     * This listener is the object to hand to the share panel; the handler itself is not a
     * listener.
     */
    public final ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {
        @Override
        public void onPlatformStart(ShareUtils.SharePlatform platform) {
            onSharePlatform(platform);
        }

        @Override
        public void onPlatformSuccess(ShareUtils.SharePlatform platform) {
            reply(platform, 1);
        }

        @Override
        public void onPlatformError(ShareUtils.SharePlatform platform, int errorCode, String msg) {
            // The error code and message are not passed on, so the page only gets status 0.
            reply(platform, 0);
        }

        @Override
        public void onPlatformCancel(ShareUtils.SharePlatform platform) {
            reply(platform, -1);
        }

        @Override
        public void onSuccess() {
        }
    };

    public ShareResultHandler(Callback2<JSONObject> callback) {
        this.callback = callback;
    }

    /**
     * The platform number is its enum ordinal, so the third declared platform is sent as 2. Any
     * exception, from building the JSON or from the callback, is printed and swallowed.
     */
    private void reply(ShareUtils.SharePlatform platform, int status) {
        try {
            callback.onResult(new JSONObject().put("status", status).put("platform", platform.ordinal()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户选中某个平台开始分享时调用
     */
    public void onSharePlatform(ShareUtils.SharePlatform sharePlatform) {
    }
}
