package com.baidu.homework.share;

/**
 * 分享面板第二行的一项（ShareBuilder.listenerList）
 */
public interface ShareCallback {
}
