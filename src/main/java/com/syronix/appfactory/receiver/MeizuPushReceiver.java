package com.syronix.appfactory.receiver;

import com.dradenor.umeng.UmengMeizuPushReceiver;

/**
 * 魅族推送Receiver
 */
public class MeizuPushReceiver extends UmengMeizuPushReceiver {

}
