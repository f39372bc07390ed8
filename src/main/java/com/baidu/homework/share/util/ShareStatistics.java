/*
 * Sends share analytics events through NStat and tells the server about successful shares.
 * channelEvents maps each ShareUtils channel constant to a pair of event names, a SHARE_ one at
 * index 0 and, in most entries, an INVITE_ one at index 1. reportShareChannel picks from the pair
 * by type. handleShareSuccess builds its success event from index 0 and, when a link is present,
 * sends ShareSuccessRequest without acting on the reply.
 */
package com.baidu.homework.share.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.share.ShareUtils;
import com.baidu.homework.share.api.ShareSuccessData;

/**
 * 分享统计上报
 */
public class ShareStatistics {

    /**
     * The copy-link channel holds the same SHARE_ name at both indexes, so share and invite clicks
     * there look alike.
     */
    protected static SparseArray<String[]> channelEvents = new SparseArray<String[]>();
    static {
        channelEvents.put(ShareUtils.SHARE_TYPE_QQ, new String[]{"SHARE_CHANNEL_QQ_CLICK", "INVITE_CHANNEL_QQ_CLICK"});
        channelEvents.put(ShareUtils.SHARE_TYPE_QZ, new String[]{"SHARE_CHANNEL_QZONE_CLICK", "INVITE_CHANNEL_QZONE_CLICK"});
        channelEvents.put(ShareUtils.SHARE_TYPE_WX, new String[]{"SHARE_CHANNEL_WEIXIN_MSG_CLK", "INVITE_CHANNEL_WEIXIN_MSG_CLK"});
        channelEvents.put(ShareUtils.SHARE_TYPE_WX_CIRCLE, new String[]{"SHARE_CHANNEL_WEIXIN_TL_CLK", "INVITE_CHANNEL_WEIXIN_TL_CLK"});
        channelEvents.put(ShareUtils.SHARE_TYPE_WEIBO, new String[]{"SHARE_CHANNEL_WEIBO_CLICK", "INVITE_CHANNEL_WEIBO_CLICK"});
        channelEvents.put(ShareUtils.SHARE_TYPE_COPY, new String[]{"SHARE_CHANNEL_LINK_CLICK", "SHARE_CHANNEL_LINK_CLICK"});
    }

    /**
     * 分享面板弹出
     * @param type 分享类型
     * @param source 页面分类
     */
    public static void reportShareClick(String type, String source) {
        NStat.onEvent("AT_SHARE_CLICK",
                "type", type,
                "source", source);
    }

    public static void reportShareChannel(int channel, int type, String url, String imageUrl, String shareOrigin) {
        // Callers must pass a mapped channel and a type of 0 or 1: an unmapped channel gets null
        // and throws NullPointerException, and a larger type throws
        // ArrayIndexOutOfBoundsException.
        NStat.onEvent(channelEvents.get(channel)[type],
                "shareUrl", url,
                "imageUrl", imageUrl,
                "share_origin", shareOrigin);
    }

    public static void reportQqShareError() {
        NStat.onEvent("SHARE_ERROR", "QQ");
    }

    public static void reportQzoneShareError() {
        NStat.onEvent("SHARE_ERROR", "QZONE");
    }

    public static void reportWeiboShareError() {
        NStat.onEvent("SHARE_ERROR", "WEIBO");
    }

    /**
     * 分享成功上报，有分享链接时同时通知服务端
     */
    public static void handleShareSuccess(final Activity activity, int channel, final String url, String imageUrl, String shareOrigin) {
        String[] events = channelEvents.get(channel);
        // Unmapped channels are skipped silently here, unlike in reportShareChannel.
        if (events != null && events.length >= 1) {
            // The QQ channel, for example, yields SHARE_CHANNEL_QQ_CLICK_SHARE_SUCCESS; index 0 is
            // always used because no type is passed.
            final String event = events[0] + "_SHARE_SUCCESS";
            NStat.onEvent(event,
                    "shareUrl", url,
                    "imageUrl", imageUrl,
                    "share_origin", shareOrigin);

            if (!TextUtils.isEmpty(url)) {
                // Both listeners are empty, so success or error from the server changes nothing
                // here.
                NetManager.request(activity, ShareSuccessData.ShareSuccessRequest.create(url), new NetManager.SuccessListener<ShareSuccessData>() {
                    @Override
                    public void onResponse(ShareSuccessData data) {
                    }
                }, new NetManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                    }
                });
            }
        }
    }
}
