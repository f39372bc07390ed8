/*
 * Logs each incoming notification or custom message and passes its custom payload string to an
 * empty hook that subclasses override; UmengPushUtil installs the configured instance as the push
 * agent's handler.
 */
package com.dradenor.umeng;

import android.content.Context;

import com.baidu.homework.common.log.CommonLog;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟
 */

public class UmengPushMessageHandler extends UmengMessageHandler {
    private static final CommonLog logger = CommonLog.getLog("MessageHandler");

    /**
     * 处理通知消息.
     */
    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        logger.debug("dealWithNotificationMessage:" + uMessage.getRaw().toString());
        handleNotification(uMessage.custom);
    }

    /**
     * 处理自定义消息.
     */
    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        logger.debug("dealWithCustomMessage:" + uMessage.getRaw().toString());
        handleCustom(uMessage.custom);
    }

    /**
     * Does nothing by default; override this for custom messages and handleNotification for
     * notification messages.
     */
    public void handleCustom(String custom) {

    }

    public void handleNotification(String custom) {

    }

}
