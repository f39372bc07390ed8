package com.dradenor.umeng;

/**
 * Umeng 的魅族通道 Receiver，魅族推送来的消息交给 PushAgent 的消息处理
 */
public class UmengMeizuPushReceiver extends org.android.agoo.mezu.MeizuPushReceiver {

}
