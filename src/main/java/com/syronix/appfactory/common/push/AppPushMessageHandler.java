/*
 * Handles Umeng push payloads. Notifications and custom messages both go through handleCustom,
 * which parses the JSON, reports receipt, and shows either an app-link or a web-link notification
 * depending on type.
 */
package com.syronix.appfactory.common.push;

import com.baidu.homework.common.log.CommonLog;
import com.dradenor.umeng.UmengPushMessageHandler;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.receiver.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟推送来的消息，自定义内容为 JSON：mid 消息 id，type 1 网页链接（默认）、2 app 链接，
 * title、content 通知的标题和内容，url 点开的页面；收到即上报并显示为通知
 */
public class AppPushMessageHandler extends UmengPushMessageHandler {
    private static final CommonLog logger = CommonLog.getLog("AppPushMessageHandler");

    @Override
    public void handleNotification(String custom) {
        // Routed to the same path so a notification payload is handled exactly like a custom
        // message.
        handleCustom(custom);
    }

    @Override
    public void handleCustom(String custom) {
        try {
            JSONObject payload = new JSONObject(custom);
            String mid = payload.optString("mid");
            // A missing type reads as 1, and any value other than 2 is shown as a web link.
            int type = payload.optInt("type", 1);
            // Receipt is reported before anything is shown, and for every type.
            PushNotifier.reportMessageReceived(mid, type, "umeng");
            if (type == 2) {
                PushNotifier.showAppUrlPush(BaseApplication.getApplication(), payload.optString("title"),
                        payload.optString("content"), payload, mid, "umeng");
            } else {
                PushNotifier.showUrlPush(BaseApplication.getApplication(), payload.optString("title"),
                        payload.optString("content"), payload, mid, "umeng");
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged: nothing is reported and no notification appears.
            logger.debug("bad push message: " + custom);
        }
    }
}
