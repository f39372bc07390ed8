/*
 * Forwards share requests to a ShareUtils instance looked up once from ServiceLocator when the
 * class is initialized; if that lookup returns null, both static methods do nothing.
 */
package com.syronix.appfactory.common.helper;

import com.baidu.homework.common.services.ServiceLocator;
import com.baidu.homework.share.ShareUtils;

/**
 * @Description 分享工具的帮助类 可以调用下面两个方法来启动分享
 */
public class ShareHelper {

    /**
     * Resolved only at class initialization and never reassigned, so a ShareUtils registered with
     * ServiceLocator later is not picked up.
     */
    private static ShareUtils shareUtils = ServiceLocator.get(ShareUtils.class);

    public ShareHelper() {
    }

    public static void showShareDialog(ShareUtils.ShareBuilder builder) {
        if (shareUtils != null) {
            shareUtils.showShareDialog(builder);
        }
    }

    public static void directShare(ShareUtils.ShareBuilder builder) {
        if (shareUtils != null) {
            shareUtils.directShare(builder);
        }
    }
}
