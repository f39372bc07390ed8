/*
 * Holds the shared vocabulary for sharing: int channel types with matching sharePath strings, plus
 * enums for platform, data source, share mode and icon. It also defines the listener and
 * interceptor contracts and ShareBuilder, a fluent holder for share parameters. A static list of
 * six ShareItems, one per channel type and in type order, is built when the class loads.
 * QQShareHelper reads SHARE_PATH and the QQ and Qzone path values when it tags shared links.
 */
package com.baidu.homework.share;

import android.app.Activity;

import com.baidu.homework.common.utils.INoProguard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils implements INoProguard {
    /**
     * Starting title of every ShareBuilder until setTitle replaces it.
     */
    protected static final String SHARE_DEFAULT_TITLE = "学习宝";

    /**
     * Channel types run from 0 to 5; each value equals the index of its item in
     * STATIC_SHARE_COMM_ITEM and the ordinal of the matching SharePlatform constant.
     */
    public final static int SHARE_TYPE_QQ = 0;
    public final static int SHARE_TYPE_QZ = 1;
    public final static int SHARE_TYPE_WX = 2;
    public final static int SHARE_TYPE_WX_CIRCLE = 3;
    public final static int SHARE_TYPE_WEIBO = 4;
    public final static int SHARE_TYPE_COPY = 5;//复制链接

    /**
     * Each path value is its channel type plus two, as a string. For example, QQ is type 0 with
     * path "2", and copy link is type 5 with path "7"; links then carry sharePath=2 and so on.
     */
    public final static String SHARE_PATH_QQ = "2";
    public final static String SHARE_PATH_QZ = "3";
    public final static String SHARE_PATH_WX = "4";
    public final static String SHARE_PATH_WX_CIRCLE = "5";
    public final static String SHARE_PATH_WEIBO = "6";
    public final static String SHARE_PATH_COPY = "7";//复制链接

    // 分享链接中标识分享渠道的参数名
    public final static String SHARE_PATH = "sharePath";

    /**
     * 分享平台
     */
    public enum SharePlatform{
        /**
         * Declared in the same order as the SHARE_TYPE constants, so QQ_FRIEND has ordinal 0 and
         * COPY has ordinal 5.
         */
        QQ_FRIEND, QQ_CIRCLE, WEIXIN_FRIEND, WEIXIN_CIRCLE, WEIBO, COPY
    }
    /**
     * 分享的数据来源
     */
    public enum ShareSource {
        FROM_PICSEARCH,
        FROM_UGCDETAILPAGER,
        FROM_UGCDETAILPAGER_MAIN,
        FROM_DEFAULT;
    }

    /**
     * Marker type with no methods, passed to ShareInterceptor.shouldIntercept alongside the
     * builder.
     */
    public interface ShareExtra {
    }

    /**
     *  分享参数构建器
     */
    public static class ShareBuilder {

        /**
         * Returns a fresh builder holding the field defaults below. Every setter returns the same
         * builder so calls chain, e.g.
         * ShareBuilder.create().setActivity(a).setTitle(t).setTargetUrl(u).
         */
        public static ShareBuilder create(){
            return new ShareBuilder();
        }
        public ShareBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getSummary() {
            return summary;
        }

        public ShareBuilder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public ShareBuilder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public ShareBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public File getImageFile() {
            return imageFile;
        }

        public ShareBuilder setImageFile(File imageFile) {
            this.imageFile = imageFile;
            return this;
        }

        public ShareBuilder setMusicUrl(String mediaUrl) {
            this.musicUrl = mediaUrl;
            return this;
        }

        public ShareBuilder setWxPath(String wxPath) {
            this.wxPath = wxPath;
            return this;
        }

        public ShareBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Takes a CharSequence, so styled text such as a Spanned is kept as given.
         */
        public ShareBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ShareBuilder setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public ShareBuilder setMode(ShareMode mode) {
            this.mode = mode;
            return this;
        }

        public int getRequestType() {
            return requestType;
        }

        public ShareBuilder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public ShareBuilder setListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The list is stored as passed, not copied, so later changes the caller makes to it are
         * seen through the builder.
         */
        public ShareBuilder setShareTypes(List<Integer> shareTypes) {
            this.shareTypes = shareTypes;
            return this;
        }

        public ShareBuilder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }


        /**
         * Fields are package-private, so code in this package reads them directly. References
         * without an initializer, such as activity, listener, shareTypes and handler, start as
         * null.
         */
        Activity activity;
        /**
         * Text fields start as empty strings, not null, so getSummary and getTargetUrl return
         * non-null unless a setter was given null.
         */
        String title = SHARE_DEFAULT_TITLE;
        String summary = "";
        /**
         * Stays -1 until setRequestType is called.
         */
        int requestType=-1;
        String targetUrl = "";
        String musicUrl = "";
        String wxPath = "";
        String description = "";
        CharSequence text = "";
        String imageUrl = "";
        File imageFile;
        /**
         * A builder starts with the launcher icon and the plain SHARE mode.
         */
        ShareIconType iconType = ShareIconType.LAUNCHER;
        ShareMode mode = ShareMode.SHARE;
        ShareListener listener;
        List<? extends ShareCallback> listenerList;
        String pageUrl = "";
        String platformTag = "";
        @Deprecated
        String shareFlag = "";
        /**
         * rightMargin, leftMargin and columnCount start at 0.
         */
        int rightMargin;
        List<Integer> shareTypes;
        ShareInterceptor handler = null;
        String extraInfo = "";

        // 数据来源
        int sourceType;

        int columnCount;

        /**
         * Each builder gets its own empty list, so items added to one builder never appear in
         * another.
         */
        List<ShareItem> commonItems = new ArrayList<>();
        int leftMargin;

        /**
         * Starts as true and, unlike the other fields, is private.
         */
        private boolean cancelable = true;

        /**
         * Two separate ShareItemClickListener slots, each given the clicked view and its position.
         */
        ShareItemClickListener preShareHandler;
        ShareItemClickListener postShareHandler;
    }

    public interface ShareInterceptor {
        /**
         * Receives the activity, channel type, builder and extra for one share request and answers
         * with a boolean.
         */
        boolean shouldIntercept(Activity activity ,int shareType ,ShareBuilder shareBuilder ,ShareExtra extra);
    }

    public interface ShareListener {
        // 单个平台分享开始
        void onPlatformStart(SharePlatform platform);

        // 单个平台分享成功
        void onPlatformSuccess(SharePlatform platform);

        // 单个平台分享失败
        void onPlatformError(SharePlatform platform, int errorCode, String msg);

        // 单个平台分享取消
        void onPlatformCancel(SharePlatform platform);

        // 成功回调
        void onSuccess();
    }

    /**
     * Kinds of share request a builder can carry; a builder starts with SHARE.
     */
    public enum ShareMode {
        SHARE,
        SHARE_URL2IMG,
        SHARE_NG,
        INVITE,
        SHARE_FILE,
        SHARE_MINIPROGRAM
    }

    /**
     * Each icon pairs a raw resource id with an image URL. VACATION_ICON_URL_TEMP and ICON_URL
     * carry -1 as their resource id, ICON_URL and LAUNCHER share one URL, and VACATION shares its
     * URL with VACATION_ICON_URL_TEMP.
     */
    public enum ShareIconType {
        VACATION_ICON_URL_TEMP(-1, "http://a1.qpic.cn/psb?/a6e53227-7695-447a-b499-70fd4c15529d/CPUKAMWu1eJJ7MO*bw4zqz5K2WRUvf4aCSLP9vYzkFs!/b/dBoBAAAAAAAA&bo=kACQAJAAkAAFACM!&rf=viewer_4&t=5"),
        ICON_URL(-1, "https://img.sharedemo.example/e80f964e2c8aa985c586f620d897aa3b.png@w_144,h_144"),
        LAUNCHER(R.raw.icon, "https://img.sharedemo.example/e80f964e2c8aa985c586f620d897aa3b.png@w_144,h_144"),
        VACATION(R.raw.vacation, "http://a1.qpic.cn/psb?/a6e53227-7695-447a-b499-70fd4c15529d/CPUKAMWu1eJJ7MO*bw4zqz5K2WRUvf4aCSLP9vYzkFs!/b/dBoBAAAAAAAA&bo=kACQAJAAkAAFACM!&rf=viewer_4&t=5"),
        Q_COIN(R.raw.qcoin_invite, "http://group.store.qq.com/qun/V1377kmE1R9N8A/V3t94SZEnBON1WA4cMW/800?w5=144&h5=144&rf=viewer_421");

        public int iconRes;
        public String iconUrl;

        private ShareIconType(int res, String url) {
            iconRes = res;
            iconUrl = url;
        }
    }

    public List<ShareItem> getCommonList() {
        return new ArrayList<>();
    }

    /**
     * Filled by the static block below when the class loads with six items in type order, so index
     * 0 is QQ and index 5 is copy link.
     */
    static List<ShareItem> STATIC_SHARE_COMM_ITEM = new ArrayList<>();
    static {
        addShareItemToStatic(SHARE_TYPE_QQ, R.drawable.common_share_dialog_qq_icon2, "QQ");
        addShareItemToStatic(SHARE_TYPE_QZ, R.drawable.common_share_dialog_qq_zone_icon2, "QQ空间");
        addShareItemToStatic(SHARE_TYPE_WX, R.drawable.common_share_dialog_wechat_friends_icon2, "微信");
        addShareItemToStatic(SHARE_TYPE_WX_CIRCLE, R.drawable.common_share_dialog_wechat_circle_icon2, "朋友圈");
        addShareItemToStatic(SHARE_TYPE_WEIBO, R.drawable.common_share_dialog_sina_weibo_icon2, "新浪微博");
        addShareItemToStatic(SHARE_TYPE_COPY, R.drawable.common_share_dialog_copy_url, "复制链接");
    }

    /**
     * Builds one item with display name, icon and type and appends it, so call order sets list
     * order and a repeated type would add a duplicate.
     */
    private static void addShareItemToStatic(int type, int iconRes,String desc) {
        ShareItem item = new ShareItem();
        item.setName(desc);
        item.setIconRes(iconRes);
        item.setType(type);
        STATIC_SHARE_COMM_ITEM.add(item);
    }

    public void dismissDialog() {

    }

    public void showShareDialog(ShareBuilder builder) {

    }

    public void showShareDialog(ShareBuilder builder, ShareSource shareSource) {

    }

    public void showShareDialog(ShareBuilder builder, boolean showRankList, ShareSource shareSource) {

    }

    /**
     * Returns a new DialogUtil on every call; nothing is cached.
     */
    public com.syronix.design.dialog.DialogUtil getDialogUtil() {
        return new com.syronix.design.dialog.DialogUtil();
    }

    public void directShare(final ShareBuilder builder) {
    }

    /**
     * 本地文件分享到QQ
     *
     * @param activity
     * @param file
     * @param title
     * @param listener
     */
    public void shareFileToQQ(Activity activity, File file, String title, ShareListener listener) {
    }

    /**
     * 文件分享到QQ
     *
     * @param activity
     * @param title
     * @param desc
     * @param iconUrl
     * @param shareUrl
     * @param listener
     */
    public void shareFileToQQ(Activity activity, String title, String desc, String iconUrl,
                              String shareUrl, ShareListener listener) {

    }

    /**
     * 本地文件分享到微信
     *
     * @param activity
     * @param file
     * @param title
     * @param listener
     */
    public void shareFileToWx(Activity activity, File file, String title, ShareListener listener) {
    }

    /**
     * 文件分享到微信
     *
     * @param activity
     * @param title
     * @param desc
     * @param iconUrl
     * @param shareUrl
     * @param listener
     */
    public void shareFileToWx(Activity activity, String title, String desc, String iconUrl,
                              String shareUrl, ShareListener listener) {

    }

    // 传本地文件
    public void shareImageToQQ(Activity activity, File file, String title, ShareListener listener) {

    }

    // 传图片URL
    public void shareImageToQQ(Activity activity, String url, String title, ShareListener listener) {

    }

    public void shareImageToQzone(Activity activity, File image, String title, ShareListener listener) {

    }

    public void shareImageToQzone(Activity activity, String url, String title, ShareListener listener) {

    }

    public void shareImageToWx(Activity activity, File image, String title, ShareListener listener) {

    }

    public void shareImageToWx(Activity activity, String url, String title, ShareListener listener) {

    }


    public void shareImageToWXCircle(Activity activity, File file, String title, ShareListener listener) {

    }

    public void shareImageToWXCircle(Activity activity, String url, String title, ShareListener listener) {

    }

    /**
     * QQ分享
     *
     * @param activity
     * @param title
     * @param summary
     * @param imageUrl
     * @param targetUrl
     * @param appName
     */
    public void shareUrlToQQ(Activity activity, String title, String summary, String imageUrl, String targetUrl
            , String appName, ShareListener listener) {

    }

    /**
     * QQ空间分享
     *
     * @param activity
     * @param title
     * @param summary
     * @param imageUrl
     * @param targetUrl
     * @param appName
     */
    public void shareUrlToQzone(Activity activity, String title, String summary, String imageUrl, String targetUrl, String appName, ShareListener listener) {

    }

    /**
     * 微信分享
     *
     * @param activity
     * @param title
     * @param desc
     * @param iconFile
     * @param url
     */
    public void shareUrlToWX(Activity activity, String title, String desc, File iconFile, String url, String type, ShareListener listener) {
    }

    /**
     * 微信音频分享
     *
     * @param activity
     */
    public void shareAudioToWX(final Activity activity, String totalTitle, String mediaTitle,
                               File localFile, final String url, final String audioUrl, String type, ShareListener listener) {
    }

    /**
     * 朋友圈音频分享
     *
     * @param activity
     * @param title
     * @param desc
     * @param iconFile
     * @param url
     * @param type
     * @param listener
     */
    public void shareAudioToWXCircle(final Activity activity, String title, String desc,
                                     File iconFile, String url, String audioUrl, String type, ShareListener listener) {

    }


    /**
     * 朋友圈分享
     *
     * @param activity
     * @param title
     * @param desc
     * @param iconFile
     * @param url
     */
    public void shareUrlToWXCircle(Activity activity, String title, String desc, File iconFile, String url, String type, ShareListener listener) {

    }

    public void shareToWeibo(Activity activity, ShareMode mode, String title, File image, String summary, String targetUrl
            , ShareListener listener) {

    }

    public void shareUrlToWeibo(Activity activity, String title, File imageFile, String summary, String shareUrl,
                                ShareListener listener) {

    }

    // 大图分享
    public void shareBigImageToWx(Activity activity, File file, String itemType, final ShareListener listener) {

    }

    public void shareProgramToWx(Activity activity, String path, String title, String description,
                                 File image, String userName, String extraInfo, ShareListener listener) {

    }

    // 朋友圈大图分享
    public void shareBigImageWXCircle(Activity activity, File file, String type, final ShareListener listener) {

    }

}
