/*
 * ShareItem implements it by returning its iconRes and name.
 */
package com.baidu.homework.share;

/**
 * 分享面板的一项（第一行 ShareItem，第二行 ShareBuilder.listenerList）：图标和名字
 */
public interface ShareCallback {
    int getIconResId();

    CharSequence getTitle();
}
