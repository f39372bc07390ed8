/*
 * Shares links, images, files, music and mini programs to WeChat friends and timeline, QQ, Qzone
 * and Weibo, and can also copy a link. A share starts either from a bottom panel of items or
 * directly for one chosen channel. Both entry paths validate the ShareBuilder and derive its
 * ShareMode from sourceType and the image state. They may first capture a web page as an image,
 * then go through doShare to a per-channel method that downloads what it needs and calls the
 * platform helper. Bind methods wrap the caller's ShareListener into helper callbacks that send
 * statistics and fire start, success, error and cancel events, and the shareRootView and
 * dialogUtil fields hold the panel state that every dismiss call shares.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.homework.core.Callback2;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.utils.BitmapUtil;
import com.baidu.homework.share.util.ActivityHelper;
import com.baidu.homework.share.util.ShareFileUtils;
import com.baidu.homework.share.util.ShareScreenshot;
import com.baidu.homework.share.util.ShareStatistics;
import com.baidu.homework.share.views.WeiboShareActivity;
import com.baidu.homework.share.widgets.FixedGridView;
import com.baidu.homework.share.widgets.ShareListView;
import com.syronix.design.dialog.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 分享
 */
public class ShareUtils_Impl extends ShareUtils {

    /**
     * Panel view from the most recently inflated layout. It is null until innerShowShareDialog has
     * run once and is replaced each time a panel is shown. getDialogUtil and getCommonList read
     * it, so before any panel exists they fall back to dialogUtil and to null.
     */
    ShareListView shareRootView;
    /**
     * One dialog helper per instance: it shows the 处理中... waiting dialogs and the bottom panel,
     * and initView hands it to the panel through setDialog.
     */
    DialogUtil dialogUtil = new DialogUtil();

    /**
     * Uses the panel's dialog helper once a panel has been created, so dismiss calls reach
     * whatever the panel was given; before that the field instance is returned.
     */
    @Override
    public DialogUtil getDialogUtil() {
        if (shareRootView != null) {
            return shareRootView.getDialog();
        } else {
            return dialogUtil;
        }
    }

    /**
     * Runs after share steps and inside many platform callbacks, so it can run more than once for
     * a single share, for example in toWechat's SHARE_URL2IMG branch and then again in doShare.
     */
    public void dismissViewDialog() {
        getDialogUtil().dismissViewDialog();
    }

    /**
     * Returns the items in the panel's first grid, which initShareType built from shareTypes; the
     * result is null before any panel has been shown.
     */
    @Override
    public List<ShareItem> getCommonList() {
        if (shareRootView != null) {
            return shareRootView.getFirstItems();
        }
        return null;
    }

    /**
     * Entry point for sharing to one channel without a panel. The builder must carry exactly one
     * entry in shareTypes; directShareAction checks this only after any screenshot step has
     * finished.
     */
    @Override
    public void directShare(ShareBuilder shareBuilder) {
        directShareParamFormat(shareBuilder);
    }

    /**
     * Does the same preparation as showShareDialog but ends in directShareAction. A null builder
     * or activity throws NullPointerException, and an ensureImage failure closes any open panel
     * and stops. Otherwise the mode is derived, and a page screenshot may be taken through a
     * callback before the share goes ahead.
     */
    public void directShareParamFormat(final ShareBuilder shareBuilder) {
        if (shareBuilder == null) {
            throw new NullPointerException("shareBuilder must not be null");
        }
        if (shareBuilder.activity == null) {
            throw new NullPointerException("shareBuilder's activity must not be null");
        }
        final Activity activity = shareBuilder.activity;
        // ensureImage receives the builder's image file, image URL and request type. When it
        // returns false the builder is left untouched, including its mode, because the conversion
        // below never runs.
        if (!ShareFileUtils.ensureImage(activity, shareBuilder.getImageFile(), shareBuilder.imageUrl, shareBuilder.getRequestType())) {
            dismissViewDialog();
            return;
        }


        // 分享类型转换
        convertShareType(shareBuilder);

        // 设置分享内容
        boolean isDefaultIcon = false;
        // isDefaultIcon records that the builder came without an image URL. The URL is then filled
        // with the default icon URL, so later steps find that URL in imageUrl and only this flag
        // keeps the original state.
        if (TextUtils.isEmpty(shareBuilder.imageUrl)) {
            isDefaultIcon = true;
            shareBuilder.imageUrl = ShareIconType.ICON_URL.iconUrl;
        }

        // 分享网页且无特定分享图，图片绘制成网页快照
        if (shareBuilder.sourceType == 1) {
            // For sourceType 1 with no image of its own, the page itself becomes the image: mode
            // is set to SHARE_URL2IMG and the page at targetUrl is captured. When the caller did
            // supply an image, mode is forced to SHARE. Other source types keep the mode that the
            // builder or convertShareType set.
            if (isDefaultIcon) {
                shareBuilder.mode = ShareMode.SHARE_URL2IMG;
                // The waiting dialog is shown before the capture starts, and the callback
                // dismisses it first, whatever the result.
                dialogUtil.showWaitingDialog(activity, "处理中...");
                final File imageFile = ShareFileUtils.getShareImageFile(1);
                ShareScreenshot.loadAndCapture(activity, shareBuilder.targetUrl, imageFile, new Callback2<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        dialogUtil.dismissWaitingDialog();
                        // Only result 0 goes on. The captured file is stored on the builder so
                        // that the SHARE_URL2IMG branches of toQQ, toWechat and the others can
                        // find it. Any other result shows a toast and shares nothing.
                        if (result == 0) {
                            shareBuilder.setImageFile(imageFile);
                            directShareAction(shareBuilder);
                        } else {
                            DialogUtil.showToast("图片生成失败，请稍后重试");
                        }
                    }
                });
            } else {
                shareBuilder.mode = ShareMode.SHARE;
                directShareAction(shareBuilder);
            }
        } else {
            directShareAction(shareBuilder);
        }
    }

    /**
     * 直接分享
     */
    protected void directShareAction(final ShareBuilder shareBuilder) {
        // The activity is read from the builder, which directShareParamFormat has already checked
        // for null.
        final Activity activity = shareBuilder.activity;
        boolean addChannelTag = false;

        List<Integer> types = shareBuilder.shareTypes;

        // Exactly one share type is required, and an empty or longer list shows the 参数错误 toast.
        // With one type, for example the WeChat friend constant, that value drives URL tagging,
        // interception, statistics and doShare.
        if (types.size() == 1) {
            int index = types.get(0);

            // addChannelTag is always false here, so a direct share keeps its target URL without a
            // channel tag.
            shareBuilder.targetUrl = getShareUrlWithChannelParams(shareBuilder.getTargetUrl(), addChannelTag, index);
            // A handler whose shouldIntercept returns true takes over completely: no click
            // statistics are sent, doShare is skipped and the panel is not dismissed here. The
            // builder already holds the processed targetUrl when the handler sees it.
            if (shareBuilder.handler != null && shareBuilder.handler.shouldIntercept(activity, index, shareBuilder,
                    new ShareExtra() {
                    })) {
                return;
            }
            // Click statistics go out before the share starts, so they count attempts, not
            // completed shares; shareSource is null on this direct path.
            statClickMethod(index, null, shareBuilder);
            doShare(shareBuilder, index);
        } else {
            DialogUtil.showToast("参数错误");
        }
    }

    /**
     * Defaults addChannelTag to false and the source to ShareSource.FROM_DEFAULT.
     */
    @Override
    public void showShareDialog(ShareBuilder shareBuilder) {
        showShareDialog(shareBuilder, false, ShareSource.FROM_DEFAULT);
    }

    /**
     * Defaults addChannelTag to false and keeps the caller's source.
     */
    @Override
    public void showShareDialog(ShareBuilder shareBuilder, ShareSource shareSource) {
        showShareDialog(shareBuilder, false, shareSource);
    }

    /**
     * Does the same preparation as directShareParamFormat but ends in innerShowShareDialog.
     * addChannelTag and shareSource pass unchanged through the screenshot callback to the panel's
     * click handler.
     */
    @Override
    public void showShareDialog(final ShareBuilder shareBuilder, final boolean addChannelTag, final ShareSource shareSource) {
        if (shareBuilder == null) {
            throw new NullPointerException("shareBuilder must not be null");
        }
        if (shareBuilder.activity == null) {
            throw new NullPointerException("shareBuilder's activity must not be null");
        }

        final Activity activity = shareBuilder.activity;
        // When ensureImage fails no panel is built, and any panel already open is dismissed.
        if (!ShareFileUtils.ensureImage(activity, shareBuilder.getImageFile(), shareBuilder.imageUrl, shareBuilder.getRequestType())) {
            dismissViewDialog();
            return;
        }
        // 分享类型转换
        convertShareType(shareBuilder);

        // 设置分享内容
        boolean isDefaultIcon = false;
        // An empty imageUrl marks the default icon case, which the sourceType 1 check below relies
        // on.
        if (TextUtils.isEmpty(shareBuilder.imageUrl)) {
            // 默认分享图片
            isDefaultIcon = true;
            shareBuilder.imageUrl = ShareIconType.ICON_URL.iconUrl;
        }

        // 分享网页且无特定分享图，图片绘制成网页快照
        if (shareBuilder.sourceType == 1) {
            if (isDefaultIcon) {
                shareBuilder.mode = ShareMode.SHARE_URL2IMG;
                dialogUtil.showWaitingDialog(activity, "处理中...");
                final File imageFile = ShareFileUtils.getShareImageFile(1);
                ShareScreenshot.loadAndCapture(activity, shareBuilder.targetUrl, imageFile, new Callback2<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        dialogUtil.dismissWaitingDialog();
                        // Unlike the direct path, a capture whose result is not 0 only removes the
                        // waiting dialog: no panel opens and no toast appears.
                        if (result == 0) {
                            shareBuilder.setImageFile(imageFile);
                            innerShowShareDialog(shareBuilder, addChannelTag, shareSource);
                        }
                    }
                });
            } else {
                shareBuilder.mode = ShareMode.SHARE;
                innerShowShareDialog(shareBuilder, addChannelTag, shareSource);
            }
        } else {
            innerShowShareDialog(shareBuilder, addChannelTag, shareSource);
        }
    }

    /**
     * 显示分享面板
     */
    private void innerShowShareDialog(final ShareBuilder shareBuilder, final boolean addChannelTag, final ShareSource shareSource) {
        // A fresh layout is inflated on every call. initView runs before show, so shareRootView,
        // the items and both click handlers are in place when the panel appears.
        final Activity activity = shareBuilder.activity;
        View view = View.inflate(activity, R.layout.common_dialog_new_share, null);
        initView(view, shareBuilder, addChannelTag, shareSource);

        // An empty text falls back to the common_share_share string, and its String form becomes
        // the dialog title.
        if (TextUtils.isEmpty(shareBuilder.text)) {
            shareBuilder.text = activity.getString(R.string.common_share_share);
        }

        // The panel slides up from the bottom, is cancelable and closes on an outside touch. It is
        // shown through the field dialogUtil, the same object initView gave to the panel.
        dialogUtil.viewDialog(activity)
                .view(view)
                .title(shareBuilder.text.toString())
                .canceledOnTouchOutside(true).cancelable(true).fromBottom(true)
                .show();
    }

    private void initView(View view, final ShareBuilder shareBuilder, final boolean addChannelTag, final ShareSource shareSource) {
        final Activity activity = shareBuilder.activity;
        // Assigning the field here makes later getDialogUtil and getCommonList calls use this
        // panel. That includes share callbacks that arrive after the panel has closed, because the
        // field is never cleared.
        shareRootView = view.findViewById(R.id.share_recycle_view);

        TextView cancel = view.findViewById(R.id.common_share_cancel_button);
        // Positive leftMargin and rightMargin values are applied to the panel view, in
        // pixels.
        if (shareBuilder.leftMargin > 0 || shareBuilder.rightMargin > 0) {
            // The cast requires the panel's parent in the layout to be a LinearLayout. Both
            // margins are written once either one is positive, so leftMargin 16 with rightMargin 0
            // also sets the right layout margin to 0.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareRootView.getLayoutParams();
            lp.leftMargin = shareBuilder.leftMargin;
            lp.rightMargin = shareBuilder.rightMargin;
            shareRootView.setLayoutParams(lp);
        }

        // The first grid is fetched from the panel here and resized below only for a positive
        // columnCount.
        FixedGridView firstGrid = shareRootView.getFirstGrid();

        // A positive columnCount sets the grid's column count. Otherwise the layout's own count
        // stays.
        if (shareRootView != null && shareBuilder.columnCount > 0) {
            firstGrid.setNumColumns(shareBuilder.columnCount);
        }

        // Fills commonItems from shareTypes, or from the default list when shareTypes is empty.
        // This must happen before setFirstItems so that the panel receives the filled list.
        initShareType(shareBuilder);

        // The panel gets the same dialogUtil, commonItems for its first grid, listenerList for its
        // second, and preShareHandler as its callback. commonItems is also the list the click
        // handler below indexes.
        shareRootView.setDialog(dialogUtil);
        shareRootView.setFirstItems(shareBuilder.commonItems);
        shareRootView.setSecondItems(shareBuilder.listenerList);
        shareRootView.setCallBack(shareBuilder.preShareHandler);
        shareRootView.setCommonCallBack(new ShareItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes commonItems, the same list given to setFirstItems. The grid
                // order and the builder list must stay in step, or a click would share to a
                // different channel.
                ShareItem item = shareBuilder.commonItems.get(position);

                // postShareHandler hears every click before interception, so it is told even when
                // the handler below takes over.
                if (shareBuilder.postShareHandler != null) {
                    shareBuilder.postShareHandler.onItemClick(view, position);
                }

                int index = item.getType();

                // The tagged URL is written back into the builder, so a click after an intercepted
                // one tags the already tagged URL. With addChannelTag true, WeChat friend and then
                // QQ gives sharechannel=wechatFriend_qqFriend through appendQueryIntoUrl's merge.
                shareBuilder.targetUrl = getShareUrlWithChannelParams(shareBuilder.getTargetUrl(), addChannelTag, index);
                if (shareBuilder.handler != null && shareBuilder.handler.shouldIntercept(activity, index, shareBuilder, new ShareExtra() {
                })) {
                    return;
                }
                statClickMethod(index, shareSource, shareBuilder);
                // doShare closes the panel once the chosen channel method returns.
                doShare(shareBuilder, index);
            }
        });

        // Cancel notifies the builder's listener, if one is set, and closes the panel; it sends no
        // platform event and no statistics.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBuilder.listener != null) {
                    shareBuilder.listener.onSuccess();
                }
                dismissViewDialog();
            }
        });
    }

    /**
     * Sends two reports for each click: an item click keyed by channel, carrying the builder's
     * shareFlag, and a channel click with mode, targetUrl, imageUrl and pageUrl as they stand
     * after URL tagging.
     */
    private void statClickMethod(int shareType, ShareSource shareSource, ShareBuilder shareBuilder) {
        statAtItemClick(shareType, shareBuilder.shareFlag);
        statChannelClick(shareType, shareBuilder.mode, shareBuilder.targetUrl, shareBuilder.imageUrl, shareBuilder.pageUrl);
    }

    /**
     * Dispatches on the share type constant, and an unknown type shares nothing. The panel is
     * dismissed right after the channel method returns, which in download branches may come before
     * the download answers; those callbacks dismiss again.
     */
    private void doShare(ShareBuilder shareBuilder, int shareType) {
        final Activity activity = shareBuilder.activity;
        switch (shareType) {
            case SHARE_TYPE_WX:
                toWechat(activity, shareBuilder);
                break;
            case SHARE_TYPE_WX_CIRCLE:
                toWechatCircle(activity, shareBuilder);
                break;
            case SHARE_TYPE_QQ:
                toQQ(activity, shareBuilder);
                break;
            case SHARE_TYPE_QZ:
                toQZone(activity, shareBuilder);
                break;
            case SHARE_TYPE_WEIBO:
                toWeibo(activity, shareBuilder);
                break;
            case SHARE_TYPE_COPY:
                toCopy(activity, shareBuilder);
                break;
            default:
                break;
        }
        dismissViewDialog();
    }

    /**
     * Only sourceType 3 and 4 set a mode here, SHARE_FILE and SHARE_MINIPROGRAM; any other value
     * leaves the builder's mode as it was. It runs before the sourceType 1 screenshot check, which
     * then sets its own mode.
     */
    private void convertShareType(ShareBuilder shareBuilder) {
        int type = shareBuilder.sourceType;
        switch (type) {
            case 3:
                shareBuilder.mode = ShareMode.SHARE_FILE;
                break;
            case 4:
                shareBuilder.mode = ShareMode.SHARE_MINIPROGRAM;
                break;
        }

    }

    /**
     * Installs a new list of five types: QQ, Qzone, WeChat friend, WeChat timeline and copy link.
     * It then re-enters initShareType, and because the list is no longer empty the recursion stops
     * after one level. Weibo is not among the defaults.
     */
    private void defaultShareType(ShareBuilder shareBuilder) {
        shareBuilder.shareTypes = new ArrayList<>();
        shareBuilder.shareTypes.add(SHARE_TYPE_QQ);
        shareBuilder.shareTypes.add(SHARE_TYPE_QZ);
        shareBuilder.shareTypes.add(SHARE_TYPE_WX);
        shareBuilder.shareTypes.add(SHARE_TYPE_WX_CIRCLE);
        shareBuilder.shareTypes.add(SHARE_TYPE_COPY);
        initShareType(shareBuilder);
    }

    /**
     * Turns each type value into a panel item by using the value as an index into
     * STATIC_SHARE_COMM_ITEM, so the template at position i stands for type i. Values at or past
     * the list's size are skipped, and a type already in commonItems is not added again. For
     * example, shareTypes [QQ, WX, QQ] adds two items after any the caller had placed there.
     */
    private void initShareType(ShareBuilder shareBuilder) {
        if (shareBuilder.shareTypes == null || shareBuilder.shareTypes.size() == 0) {
            defaultShareType(shareBuilder);
        } else {
            for (int i : shareBuilder.shareTypes) {
                if (i < STATIC_SHARE_COMM_ITEM.size() && !contain(shareBuilder.commonItems, i)) {
                    ShareItem item = STATIC_SHARE_COMM_ITEM.get(i);
                    // A new ShareItem is built from the template's name, icon and type, so later
                    // changes to the builder's items do not touch the STATIC_SHARE_COMM_ITEM
                    // entries.
                    ShareItem copy = new ShareItem();
                    copy.setName(item.getName());
                    copy.setIconRes(item.getIconRes());
                    copy.setType(item.getType());
                    shareBuilder.commonItems.add(copy);
                }
            }
        }
    }

    /**
     * Linear scan on item type; an empty list gives false.
     */
    private boolean contain(List<ShareItem> shareItems, int type) {
        for (ShareItem item : shareItems) {
            if (item.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分享到 QQ
     */
    protected void toQQ(final Activity activity, final ShareBuilder shareBuilder) {
        // Binding the listener fires onPlatformStart before any branch runs, even in branches that
        // end up sharing nothing, such as SHARE_FILE with an empty musicUrl.
        final String targetUrl = shareBuilder.targetUrl;
        final QQShareHelper.QQShareListener shareListener = bindQQCallbackAndListener(activity, shareBuilder.listener,
                shareBuilder.targetUrl, shareBuilder.imageUrl, shareBuilder.pageUrl);
        // The activity's setBlockStartActivityException is switched off by reflection around the
        // QQ calls and switched back on at the end. A download callback that runs after this
        // method returns falls outside that window.
        disableActivityException(activity);
        if (shareBuilder.mode == ShareMode.SHARE) {
            // SHARE downloads imageUrl into the share image file and sends the picture from the
            // download callback.
            downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(final File imageFile) {
                    QQShareHelper.shareImageToQQ(activity, imageFile, shareListener);
                }
            });

        } else if (shareBuilder.mode == ShareMode.SHARE_URL2IMG) {
            File file = shareBuilder.imageFile;
            if (file == null) {
                return;
            }
            QQShareHelper.shareImageToQQ(activity, shareBuilder.imageFile, shareListener);

        } else if (shareBuilder.mode == ShareMode.SHARE_NG) {
            QQShareHelper.shareUrlToQQ(activity, shareBuilder.title, shareBuilder.summary, shareBuilder.imageUrl,
                    targetUrl, shareListener);

        } else if (shareBuilder.mode == ShareMode.SHARE_FILE) {
            // SHARE_FILE needs musicUrl. The audio is saved to a unique file built from title and
            // wxPath, then sent from the download callback, which also closes the panel; an empty
            // musicUrl sends nothing.
            if (!TextUtils.isEmpty(shareBuilder.musicUrl)) {
                File outputFile = ShareFileUtils.createUniqueFile(shareBuilder.title, shareBuilder.wxPath);
                NetManager.getInstance().download(outputFile.getPath(), shareBuilder.musicUrl, new NetManager.DownloadListener() {
                    @Override
                    public void onResponse(final File file) {
                        QQShareHelper.shareFileToQQ(activity, file, shareListener);
                        dismissViewDialog();
                    }
                });
            }

        } else if (shareBuilder.mode == ShareMode.SHARE_MINIPROGRAM) {
            // In mini program mode QQ gets an ordinary link card built from title, summary,
            // imageUrl and the target URL.
            QQShareHelper.shareUrlToQQ(activity, shareBuilder.title, shareBuilder.summary, shareBuilder.imageUrl,
                    targetUrl, shareListener);

        } else {
            // Modes not listed above, such as INVITE, share a link whose thumbnail is the
            // builder's iconType URL rather than imageUrl.
            QQShareHelper.shareUrlToQQ(activity, shareBuilder.title, shareBuilder.summary,
                    shareBuilder.iconType.iconUrl, targetUrl, shareListener);
        }
        enableActivityException(activity);
    }

    /**
     * Calls the activity's setBlockStartActivityException by name, passing a boolean false,
     * through ActivityHelper.
     */
    private void disableActivityException(Activity activity) {
        ActivityHelper.invokeActivityMethod(activity, "setBlockStartActivityException", Boolean.TYPE, false);
    }

    /**
     * The matching call with true, made at the end of toQQ and toQZone.
     */
    private void enableActivityException(Activity activity) {
        ActivityHelper.invokeActivityMethod(activity, "setBlockStartActivityException", Boolean.TYPE, true);
    }

    /**
     * 分享到 Qzone
     */
    protected void toQZone(final Activity activity, final ShareBuilder shareBuilder) {
        // Follows toQQ with the Qzone listener. SHARE_FILE does nothing here, and mini program
        // mode sends a link card with the iconType URL as thumbnail.
        final String targetUrl = shareBuilder.targetUrl;
        final QQShareHelper.QQShareListener shareListener = bindQzoneCallbackAndListener(activity, shareBuilder.listener, shareBuilder.targetUrl, shareBuilder.imageUrl, shareBuilder.pageUrl);
        disableActivityException(activity);
        // SHARE sends the downloaded picture to Qzone from the download callback.
        if (shareBuilder.mode == ShareMode.SHARE) {
            downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(File imageFile) {
                    QQShareHelper.shareImageToQzone(activity, imageFile, shareListener);
                }
            });
        } else if (shareBuilder.mode == ShareMode.SHARE_URL2IMG) {
            QQShareHelper.shareImageToQzone(activity, shareBuilder.imageFile, shareListener);

        } else if (shareBuilder.mode == ShareMode.SHARE_NG) {
            QQShareHelper.shareUrlToQzone(activity, shareBuilder.title, shareBuilder.summary,
                    shareBuilder.imageUrl, targetUrl, shareListener);

        } else if (shareBuilder.mode == ShareMode.SHARE_FILE) {
            // 文件类型不做处理
        } else if (shareBuilder.mode == ShareMode.SHARE_MINIPROGRAM) {
            QQShareHelper.shareUrlToQzone(activity, shareBuilder.title, shareBuilder.summary,
                    shareBuilder.iconType.iconUrl, targetUrl, shareListener);

        } else {
            QQShareHelper.shareUrlToQzone(activity, shareBuilder.title, shareBuilder.summary,
                    shareBuilder.iconType.iconUrl, targetUrl, shareListener);
        }
        enableActivityException(activity);
    }

    /**
     * 分享到 微信
     */
    protected void toWechat(final Activity activity, ShareBuilder shareBuilder) {
        // Every branch targets the SESSION scene, WeChat friends. The title sits in a one-element
        // array so the download callbacks can read it, and binding fires onPlatformStart right
        // away.
        final String targetUrl = shareBuilder.targetUrl;
        final WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareBuilder.listener, shareBuilder.targetUrl, shareBuilder.imageUrl, shareBuilder.pageUrl);
        final String[] title = new String[]{shareBuilder.getTitle()};
        final String desc = shareBuilder.getSummary();
        final WxShareHelper.ShareScene scene = WxShareHelper.ShareScene.SESSION;
        // SHARE sends the downloaded picture with shareImageWithFallback. SHARE_NG sends a web
        // page card that uses the downloaded image as its thumbnail.
        if (shareBuilder.mode == ShareMode.SHARE) {
            downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(final File imageFile) {
                    weChatShare.shareImageWithFallback(activity, scene, imageFile);
                    dismissViewDialog();
                }
            });
        } else if (shareBuilder.mode == ShareMode.SHARE_URL2IMG) {
            // SHARE_URL2IMG sends the screenshot stored on the builder by the capture callback.
            weChatShare.shareImageWithFallback(activity, scene, shareBuilder.getImageFile());
            dismissViewDialog();
        } else if (shareBuilder.mode == ShareMode.SHARE_NG) {
            downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(File imageFile) {
                    weChatShare.shareWebPage(activity, scene, title[0], desc, imageFile, targetUrl);
                    dismissViewDialog();
                }
            });
        } else if (shareBuilder.mode == ShareMode.SHARE_FILE) {
            // SHARE_FILE downloads musicUrl into a unique file built from title and wxPath, then
            // sends it; an empty musicUrl sends nothing.
            if (!TextUtils.isEmpty(shareBuilder.musicUrl)) {
                File outputFile = ShareFileUtils.createUniqueFile(shareBuilder.title, shareBuilder.wxPath);
                NetManager.getInstance().download(outputFile.getPath(), shareBuilder.musicUrl, new NetManager.DownloadListener() {
                    @Override
                    public void onResponse(final File file) {
                        weChatShare.shareFile(activity, scene, file);
                        dismissViewDialog();
                    }
                });
            }
        } else if (shareBuilder.mode == ShareMode.SHARE_MINIPROGRAM) {
            // Mini programs need the builder's image file. Without one the method returns, but
            // doShare still closes the panel afterwards.
            File file = shareBuilder.imageFile;
            if (file == null) {
                return;
            }
            weChatShare.shareMiniProgram(activity, shareBuilder.platformTag, shareBuilder.title, shareBuilder.summary,
                    shareBuilder.imageFile, targetUrl, shareBuilder.extraInfo);
        } else {
            // The default branch needs usable storage; without it nothing is sent. An empty
            // imageUrl writes the iconType resource to getShareImageFile(0) and shares at once.
            // Otherwise the image is downloaded first, and a failed download is silently dropped
            // by the empty onErrorResponse.
            if (ShareFileUtils.isStorageAvailable(activity)) {
                if (TextUtils.isEmpty(shareBuilder.imageUrl)) {
                    File file = ShareFileUtils.getShareImageFile(0);
                    BitmapUtil.saveResourceToFile(activity, shareBuilder.iconType.iconRes, file);
                    weChatShare.shareWebPage(activity, scene, title[0], desc, file, targetUrl);
                } else {
                    downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                        @Override
                        public void onResponse(File imageFile) {
                            weChatShare.shareWebPage(activity, scene, title[0], desc, imageFile, targetUrl);
                            dismissViewDialog();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
            }
        }
    }

    /**
     * 分享到 微信朋友圈
     */
    protected void toWechatCircle(final Activity activity, ShareBuilder shareBuilder) {
        // Same shape as toWechat, but for the TIMELINE scene, with its own bind method and
        // statistics type.
        final String targetUrl = shareBuilder.targetUrl;
        final WxShareHelper weChatShare = bindWxCircleCallbackAndListener(activity, shareBuilder.listener, shareBuilder.targetUrl, shareBuilder.imageUrl, shareBuilder.pageUrl);
        final String[] title = new String[]{shareBuilder.getTitle()};
        final String desc = shareBuilder.getSummary();
        final WxShareHelper.ShareScene scene = WxShareHelper.ShareScene.TIMELINE;
        // ensureFile is applied once up front, and only SHARE_URL2IMG uses its result.
        File file = ShareFileUtils.ensureFile(shareBuilder.getImageFile());
        if (shareBuilder.mode == ShareMode.SHARE) {
            downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(final File imageFile) {
                    weChatShare.shareImageWithFallback(activity, scene, imageFile);
                    dismissViewDialog();
                }
            });
        } else if (shareBuilder.mode == ShareMode.SHARE_URL2IMG) {
            weChatShare.shareImageWithFallback(activity, scene, file);
            dismissViewDialog();

        } else if (shareBuilder.mode == ShareMode.SHARE_NG) {
            downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(File imageFile) {
                    // Here the one-element array matters, because the callback may change the
                    // title. A title exactly equal to 示例应用 is replaced by the summary, and the
                    // resulting text is sent as both title and description. For example, summary X
                    // sends X twice, while any other title is sent twice unchanged.
                    if (title[0].equals("示例应用")) {
                        title[0] = desc;
                    }
                    weChatShare.shareWebPage(activity, scene, title[0], title[0], imageFile, targetUrl);
                    dismissViewDialog();
                }
            });
        } else if (shareBuilder.mode == ShareMode.SHARE_FILE) {
            // 文件类型不做处理
        } else if (shareBuilder.mode == ShareMode.SHARE_MINIPROGRAM) {
            // Mini program mode sends only the builder's image to the timeline, with shareImage.
            weChatShare.shareImage(activity, scene, shareBuilder.imageFile);
            dismissViewDialog();
        } else {
            // Same default branch as toWechat, except the resource icon is written to
            // getShareImageFile(1), the same argument downloadImage uses.
            if (ShareFileUtils.isStorageAvailable(activity)) {
                if (TextUtils.isEmpty(shareBuilder.imageUrl)) {
                    File imageFile = ShareFileUtils.getShareImageFile(1);
                    BitmapUtil.saveResourceToFile(activity, shareBuilder.iconType.iconRes, imageFile);
                    weChatShare.shareWebPage(activity, scene, title[0], desc, imageFile, targetUrl);
                } else {
                    downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                        @Override
                        public void onResponse(File imageFile) {
                            weChatShare.shareWebPage(activity, scene, title[0], desc, imageFile, targetUrl);
                            dismissViewDialog();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
            }
        }
    }

    /**
     * 分享到 微博
     */
    protected void toWeibo(final Activity activity, ShareBuilder shareBuilder) {
        // WeiboShareActivity does the posting. Each branch here only builds its intent from the
        // mode's name, description, a file, targetUrl and imageUrl, then starts it.
        final String targetUrl = shareBuilder.targetUrl;
        // The Weibo activity receives the listener through a static setter. onPlatformStart is
        // reported before anything is launched.
        WeiboShareActivity.setShareCallback(shareBuilder.listener);
        if (shareBuilder.listener != null) {
            shareBuilder.listener.onPlatformStart(SharePlatform.WEIBO);
        }
        // The builder's image goes through ensureFile before branching. SHARE_URL2IMG passes the
        // raw builder field instead, and every other launching branch passes this result.
        File file = ShareFileUtils.ensureFile(shareBuilder.getImageFile());
        if (shareBuilder.mode == ShareMode.SHARE_URL2IMG) {
            Intent intent = WeiboShareActivity.createIntent(activity, shareBuilder.mode.name(), shareBuilder.description, shareBuilder.imageFile, targetUrl, shareBuilder.imageUrl);
            activity.startActivity(intent);
        } else if (shareBuilder.mode == ShareMode.SHARE || shareBuilder.mode == ShareMode.SHARE_NG) {
            // For SHARE and SHARE_NG with an image URL, the picture is downloaded while a waiting
            // dialog is shown. Only a successful download launches the activity, with the
            // downloaded file; an error only removes the dialog.
            if (!TextUtils.isEmpty(shareBuilder.imageUrl)) {
                dialogUtil.showWaitingDialog(activity, "处理中...", true);
                downloadImage(shareBuilder.imageUrl, new NetManager.DownloadListener() {
                    @Override
                    public void onResponse(final File imageFile) {
                        super.onResponse(imageFile);
                        dialogUtil.dismissWaitingDialog();
                        Intent intent = WeiboShareActivity.createIntent(activity, shareBuilder.mode.name(), shareBuilder.description, imageFile, targetUrl, shareBuilder.imageUrl);
                        activity.startActivity(intent);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        dialogUtil.dismissWaitingDialog();
                    }
                });

            } else {
                // Without an image URL the ensured file is passed in its place.
                Intent intent = WeiboShareActivity.createIntent(activity, shareBuilder.mode.name(), shareBuilder.description, file, targetUrl, shareBuilder.imageUrl);
                activity.startActivity(intent);
            }
        } else if (shareBuilder.mode == ShareMode.INVITE) {
            Intent intent = WeiboShareActivity.createIntent(activity, shareBuilder.mode.name(), shareBuilder.description, file, targetUrl, shareBuilder.imageUrl);
            activity.startActivity(intent);
        } else if (shareBuilder.mode == ShareMode.SHARE_FILE) {
            // 文件类型不做处理
        } else if (shareBuilder.mode == ShareMode.SHARE_MINIPROGRAM) {
            Intent intent = WeiboShareActivity.createIntent(activity, shareBuilder.mode.name(), shareBuilder.description, file, targetUrl, shareBuilder.imageUrl);
            activity.startActivity(intent);
        } else {
            Intent intent = WeiboShareActivity.createIntent(activity, shareBuilder.mode.name(), shareBuilder.description, file, targetUrl, shareBuilder.imageUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * 复制链接
     */
    protected void toCopy(Activity activity, ShareBuilder shareBuilder) {
        // A null targetUrl returns at once with no toast, and doShare still closes the panel. An
        // empty string is not null and gets copied.
        final String targetUrl = shareBuilder.targetUrl;
        if (shareBuilder.targetUrl == null) {
            return;
        }
        try {
            // Success statistics are sent as soon as the clip is set, with the copy type and an
            // empty image URL. A null ClipboardManager or any exception shows 复制失败 instead, and
            // the panel is closed in every case that gets past the null check.
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", targetUrl);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
                // Success is reported with the copy-link type 5 and an empty image URL.
                statShareSuccess(activity, SHARE_TYPE_COPY, targetUrl, "", shareBuilder.pageUrl);
                showToast(activity, "链接已复制");
            } else {
                showToast(activity, "复制失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, "复制失败");
        }
        dismissViewDialog();
    }

    /**
     * 封装QQ分享的listener
     */
    private QQShareHelper.QQShareListener bindQQCallbackAndListener(final Activity activity, final ShareListener shareListener,
                                                                      final String targetUrl, final String imageUrl, final String pageUrl) {
        // Every outcome closes the panel. Completion also sends success statistics with the urls
        // captured at bind time, and an error is forwarded with code -1 and triggers the QQ error
        // report.
        QQShareHelper.QQShareListener listener = new QQShareHelper.QQShareListener() {
            @Override
            public void onComplete() {
                statShareSuccess(activity, SHARE_TYPE_QQ, targetUrl, imageUrl, pageUrl);
                if (shareListener != null) {
                    shareListener.onPlatformSuccess(SharePlatform.QQ_FRIEND);
                }
                dismissViewDialog();
            }

            @Override
            public void onError(String message) {
                if (shareListener != null) {
                    shareListener.onPlatformError(SharePlatform.QQ_FRIEND, -1, message);
                }
                ShareStatistics.reportQqShareError();
                dismissViewDialog();
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onPlatformCancel(SharePlatform.QQ_FRIEND);
                }
                dismissViewDialog();
            }
        };

        // onPlatformStart is called when the listener is built, before QQ has been opened or has
        // answered.
        if (shareListener != null) {
            shareListener.onPlatformStart(SharePlatform.QQ_FRIEND);
        }

        return listener;
    }

    /**
     * 分享图文到 QQ
     */
    @Override
    public void shareUrlToQQ(Activity activity, String title, String summary, String imageUrl,
                             String targetUrl, String pageUrl, ShareListener shareListener) {
        // Entry point without a builder. Binding happens while building the arguments, so
        // onPlatformStart fires before QQShareHelper is called.
        QQShareHelper.shareUrlToQQ(activity, title, summary, imageUrl, targetUrl,
                bindQQCallbackAndListener(activity, shareListener, targetUrl, imageUrl, pageUrl));
    }

    /**
     * 分享图片到 QQ
     */
    @Override
    public void shareImageToQQ(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        // Statistics for this path report an empty url and image URL, with only pageUrl filled.
        QQShareHelper.QQShareListener listener = bindQQCallbackAndListener(activity, shareListener, "", "", pageUrl);
        // The listener is bound, and onPlatformStart fired, even when the file is missing and
        // nothing is shared.
        if (file != null && file.exists()) {
            QQShareHelper.shareImageToQQ(activity, file, listener);
        }
    }

    /**
     * 分享图片到 QQ
     */
    @Override
    public void shareImageToQQ(final Activity activity, String imageUrl, String pageUrl, final ShareListener shareListener) {
        // The image URL is bound as the url that statistics report, with an empty image URL. The
        // share is sent only from the download callback.
        final QQShareHelper.QQShareListener listener = bindQQCallbackAndListener(activity, shareListener, imageUrl, "", pageUrl);
        downloadImage(imageUrl, new NetManager.DownloadListener() {
            @Override
            public void onResponse(final File imageFile) {
                QQShareHelper.shareImageToQQ(activity, imageFile, listener);
            }
        });
    }

    @Override
    public void shareFileToQQ(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        // As with shareImageToQQ, statistics carry only pageUrl.
        QQShareHelper.QQShareListener listener = bindQQCallbackAndListener(activity, shareListener, "", "", pageUrl);
        // As with images, a missing file still binds the listener and fires onPlatformStart, but
        // shares nothing.
        if (file != null && file.exists()) {
            QQShareHelper.shareFileToQQ(activity, file, listener);
        }
    }

    /**
     * 下载文件后分享到 QQ
     */
    @Override
    public void shareFileToQQ(final Activity activity, String title, String wxPath, String musicUrl,
                              String pageUrl, final ShareListener shareListener) {
        // musicUrl is the url reported on success. An empty musicUrl fires onPlatformStart but
        // downloads and sends nothing; otherwise the file is created from title and wxPath before
        // the download.
        final QQShareHelper.QQShareListener listener =
                bindQQCallbackAndListener(activity, shareListener, musicUrl, "", pageUrl);
        if (!TextUtils.isEmpty(musicUrl)) {
            File outputFile = ShareFileUtils.createUniqueFile(title, wxPath);
            NetManager.getInstance().download(outputFile.getPath(), musicUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(final File file) {
                    QQShareHelper.shareFileToQQ(activity, file, listener);
                }
            });
        }
    }

    /**
     * 封装QQ空间分享的listener
     */
    private QQShareHelper.QQShareListener bindQzoneCallbackAndListener(final Activity activity, final ShareListener shareListener,
                                                                         final String targetUrl, final String imageUrl, final String pageUrl) {
        // Unlike the QQ listener, completion and error do not close the panel; only cancel does.
        // Errors go to the Qzone error report with code -1.
        QQShareHelper.QQShareListener listener = new QQShareHelper.QQShareListener() {
            @Override
            public void onComplete() {
                statShareSuccess(activity, SHARE_TYPE_QZ, targetUrl, imageUrl, pageUrl);
                if (shareListener != null) {
                    shareListener.onPlatformSuccess(SharePlatform.QQ_CIRCLE);
                }
            }

            @Override
            public void onError(String message) {
                if (shareListener != null) {
                    shareListener.onPlatformError(SharePlatform.QQ_CIRCLE, -1, message);
                }
                ShareStatistics.reportQzoneShareError();
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onPlatformCancel(SharePlatform.QQ_CIRCLE);
                }
                dismissViewDialog();
            }
        };

        if (shareListener != null) {
            shareListener.onPlatformStart(SharePlatform.QQ_CIRCLE);
        }

        return listener;
    }

    /**
     * 分享图文到 QQ空间
     */
    @Override
    public void shareUrlToQzone(Activity activity, String title, String summary, String imageUrl,
                                String targetUrl, String pageUrl, ShareListener shareListener) {
        // Binding happens while building the arguments, so the start event comes first, and
        // targetUrl and imageUrl are what success statistics report.
        QQShareHelper.shareUrlToQzone(activity, title, summary, imageUrl,
                targetUrl, bindQzoneCallbackAndListener(activity, shareListener, targetUrl, imageUrl, pageUrl));
    }


    /**
     * 分享图片到 QQ空间
     */
    @Override
    public void shareImageToQzone(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        // A null or missing file still binds the listener and fires onPlatformStart, but nothing
        // is sent.
        QQShareHelper.QQShareListener listener = bindQzoneCallbackAndListener(activity, shareListener, "", "", pageUrl);
        if (file != null && file.exists()) {
            QQShareHelper.shareImageToQzone(activity, file, listener);
        }
    }

    @Override
    public void shareImageToQzone(final Activity activity, String imageUrl, String pageUrl, final ShareListener shareListener) {
        // As in shareImageToQQ, the image URL is reported as the url, and the picture is sent from
        // the download callback.
        final QQShareHelper.QQShareListener listener = bindQzoneCallbackAndListener(activity, shareListener, imageUrl, "", pageUrl);
        downloadImage(imageUrl, new NetManager.DownloadListener() {
            @Override
            public void onResponse(final File imageFile) {
                QQShareHelper.shareImageToQzone(activity, imageFile, listener);
            }
        });
    }

    /**
     * 封装微信分享的listener
     */
    private WxShareHelper bindWxCallbackAndListener(final Activity activity, final ShareListener shareListener,
                                                    final String targetUrl, final String imageUrl, final String pageUrl) {
        // Each call builds a new WxShareHelper carrying its own callback, so the urls captured
        // here belong to one share. onPlatformStart fires before setCallback, while no share is
        // running yet.
        WxShareHelper weChatShare = new WxShareHelper();

        WxShareHelper.ShareCallback shareCallback = new WxShareHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                statShareSuccess(activity, SHARE_TYPE_WX, targetUrl, imageUrl, pageUrl);
                if (shareListener != null) {
                    shareListener.onPlatformSuccess(SharePlatform.WEIXIN_FRIEND);
                }
            }

            @Override
            public void onError(int errorCode) {
                // Codes other than the cancel code are forwarded unchanged with an empty message.
                // Without a listener the outcome is dropped, and no error statistics are sent on
                // this path.
                if (shareListener != null) {
                    // -3 表示用户取消
                    if (errorCode == -3) {
                        shareListener.onPlatformCancel(SharePlatform.WEIXIN_FRIEND);
                    } else {
                        shareListener.onPlatformError(SharePlatform.WEIXIN_FRIEND, errorCode, "");
                    }
                }
            }
        };

        if (shareListener != null) {
            shareListener.onPlatformStart(SharePlatform.WEIXIN_FRIEND);
        }

        weChatShare.setCallback(shareCallback);
        return weChatShare;
    }

    @Override
    public void shareUrlToWX(Activity activity, String title, String summary, File file,
                             String targetUrl, String pageUrl, ShareListener shareListener) {
        // Statistics for a link share report targetUrl, with an empty image URL.
        WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, targetUrl, "", pageUrl);
        weChatShare.shareWebPage(activity, WxShareHelper.ShareScene.SESSION, title, summary, file, targetUrl);
    }

    @Override
    public void shareImageToWx(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        // Statistics carry only pageUrl, and the file is passed to the helper as given.
        WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, "", "", pageUrl);
        weChatShare.shareImageWithFallback(activity, WxShareHelper.ShareScene.SESSION, file);
    }

    @Override
    public void shareImageToWx(final Activity activity, String imageUrl, String pageUrl, final ShareListener shareListener) {
        // Here imageUrl is reported as the image URL with an empty url, unlike shareImageToQQ,
        // which reports it as the url.
        final WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, "", imageUrl, pageUrl);
        downloadImage(imageUrl, new NetManager.DownloadListener() {
            @Override
            public void onResponse(final File imageFile) {
                weChatShare.shareImageWithFallback(activity, WxShareHelper.ShareScene.SESSION, imageFile);
            }
        });
    }

    @Override
    public void shareBigImageToWx(final Activity activity, File file, String pageUrl, final ShareListener shareListener) {
        // Uses shareImage rather than shareImageWithFallback, with the file passed through as
        // given.
        WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, "", "", pageUrl);
        weChatShare.shareImage(activity, WxShareHelper.ShareScene.SESSION, file);
    }

    @Override
    public void shareFileToWx(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, "", "", pageUrl);
        // Sends the given file directly, with statistics carrying only pageUrl.
        weChatShare.shareFile(activity, WxShareHelper.ShareScene.SESSION, file);
    }

    @Override
    public void shareFileToWx(final Activity activity, String title, String wxPath, String musicUrl,
                              String pageUrl, final ShareListener shareListener) {
        // An empty musicUrl fires onPlatformStart but sends nothing. Otherwise the audio is saved
        // to a unique file from title and wxPath and sent to WeChat friends once downloaded.
        final WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, musicUrl, "", pageUrl);
        if (!TextUtils.isEmpty(musicUrl)) {
            File outputFile = ShareFileUtils.createUniqueFile(title, wxPath);
            NetManager.getInstance().download(outputFile.getPath(), musicUrl, new NetManager.DownloadListener() {
                @Override
                public void onResponse(final File file) {
                    weChatShare.shareFile(activity, WxShareHelper.ShareScene.SESSION, file);
                }
            });
        }
    }

    /**
     * 分享音频到 微信朋友
     *
     * @param title       标题
     * @param summary     简介
     * @param thumbBitmap 缩略图文件
     * @param targetUrl   跳转链接
     * @param musicUrl    音频文件链接
     */
    @Override
    public void shareAudioToWX(Activity activity, String title, String summary, File thumbBitmap,
                               String targetUrl, String musicUrl, String pageUrl, ShareListener shareListener) {
        // Reports targetUrl on success; the thumbnail file and musicUrl go straight to shareMusic.
        WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, targetUrl, "", pageUrl);
        weChatShare.shareMusic(activity, WxShareHelper.ShareScene.SESSION, title, summary, thumbBitmap, targetUrl, musicUrl);
    }

    /**
     * 分享到 小程序 只支持微信
     */
    @Override
    public void shareProgramToWx(Activity activity, String platformTag, String title, String summary, File thumbBitmap,
                                 String targetUrl, String extraInfo, ShareListener shareListener) {
        // Statistics get an empty url, image URL and page URL on this path.
        WxShareHelper weChatShare = bindWxCallbackAndListener(activity, shareListener, "", "", "");
        // With a null thumbnail the method returns after binding, so onPlatformStart has already
        // fired.
        if (thumbBitmap == null) {
            return;
        }
        weChatShare.shareMiniProgram(activity, platformTag, title, summary, thumbBitmap, targetUrl, extraInfo);
    }


    /**
     * 封装微信朋友圈分享的listener
     */
    private WxShareHelper bindWxCircleCallbackAndListener(final Activity activity, final ShareListener shareListener,
                                                          final String targetUrl, final String imageUrl, final String pageUrl) {
        // Same as the WeChat friend binding, but success reports the timeline type and events name
        // the WEIXIN_CIRCLE platform.
        WxShareHelper weChatShare = new WxShareHelper();

        WxShareHelper.ShareCallback shareCallback = new WxShareHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                statShareSuccess(activity, SHARE_TYPE_WX_CIRCLE, targetUrl, imageUrl, pageUrl);
                if (shareListener != null) {
                    shareListener.onPlatformSuccess(SharePlatform.WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (shareListener != null) {
                    // -3 表示用户取消
                    if (errorCode == -3) {
                        shareListener.onPlatformCancel(SharePlatform.WEIXIN_CIRCLE);
                    } else {
                        shareListener.onPlatformError(SharePlatform.WEIXIN_CIRCLE, errorCode, "");
                    }
                }
            }
        };

        if (shareListener != null) {
            shareListener.onPlatformStart(SharePlatform.WEIXIN_CIRCLE);
        }

        weChatShare.setCallback(shareCallback);
        return weChatShare;
    }


    @Override
    public void shareUrlToWXCircle(Activity activity, String title, String summary, File file,
                                   String targetUrl, String pageUrl, ShareListener shareListener) {
        // Statistics report targetUrl with an empty image URL, and the card goes to the TIMELINE
        // scene.
        WxShareHelper weChatShare = bindWxCircleCallbackAndListener(activity, shareListener, targetUrl, "", pageUrl);
        weChatShare.shareWebPage(activity, WxShareHelper.ShareScene.TIMELINE, title, summary, file, targetUrl);
    }

    @Override
    public void shareImageToWXCircle(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        WxShareHelper weChatShare = bindWxCircleCallbackAndListener(activity, shareListener, "", "", pageUrl);
        weChatShare.shareImageWithFallback(activity, WxShareHelper.ShareScene.TIMELINE, file);
    }

    @Override
    public void shareImageToWXCircle(final Activity activity, String imageUrl, String pageUrl, final ShareListener shareListener) {
        // The image URL is passed in the url position here, the same as shareImageToQQ and unlike
        // shareImageToWx.
        final WxShareHelper weChatShare = bindWxCircleCallbackAndListener(activity, shareListener, imageUrl, "", pageUrl);
        downloadImage(imageUrl, new NetManager.DownloadListener() {
            @Override
            public void onResponse(final File imageFile) {
                weChatShare.shareImageWithFallback(activity, WxShareHelper.ShareScene.TIMELINE, imageFile);
            }
        });
    }

    @Override
    public void shareBigImageWXCircle(Activity activity, File file, String pageUrl, ShareListener shareListener) {
        WxShareHelper weChatShare = bindWxCircleCallbackAndListener(activity, shareListener, "", "", pageUrl);
        // Uses shareImage rather than shareImageWithFallback for the timeline.
        weChatShare.shareImage(activity, WxShareHelper.ShareScene.TIMELINE, file);
    }

    /**
     * 分享音频到 微信朋友圈
     *
     * @param title       标题
     * @param summary     简介
     * @param thumbBitmap 缩略图文件
     * @param targetUrl   跳转链接
     * @param musicUrl    音频文件链接
     */
    @Override
    public void shareAudioToWXCircle(Activity activity, String title, String summary, File thumbBitmap,
                                     String targetUrl, String musicUrl, String pageUrl, ShareListener shareListener) {
        // Unlike shareAudioToWX, the url and image URL reported on success are empty.
        WxShareHelper weChatShare = bindWxCircleCallbackAndListener(activity, shareListener, "", "", pageUrl);
        weChatShare.shareMusic(activity, WxShareHelper.ShareScene.TIMELINE, title, summary, thumbBitmap, targetUrl,
                musicUrl);
    }

    /**
     * 分享到微博
     */
    @Override
    public void shareUrlToWeibo(final Activity activity, final String title, final File file, final String targetUrl,
                                final String pageUrl, final ShareListener shareListener) {
        // Posts through a new ShareHelper and maps its three outcomes. SUCCESS notifies the
        // listener and sends statistics, CANCEL only notifies, and anything else notifies with
        // code -1, sends the Weibo error report and shows a toast.
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.share(activity, title, file, new Callback2<ShareHelper.ShareResult>() {
            @Override
            public void onResult(ShareHelper.ShareResult result) {
                if (result.getStatus() == ShareHelper.ShareResult.Status.SUCCESS) {
                    if (shareListener != null) {
                        shareListener.onPlatformSuccess(SharePlatform.WEIBO);
                    }
                    statShareSuccess(activity, SHARE_TYPE_WEIBO, targetUrl, "", pageUrl);
                } else if (result.getStatus() == ShareHelper.ShareResult.Status.CANCEL) {
                    if (shareListener != null) {
                        shareListener.onPlatformCancel(SharePlatform.WEIBO);
                    }
                } else {
                    if (shareListener != null) {
                        shareListener.onPlatformError(SharePlatform.WEIBO, -1, result.getMessage());
                    }
                    ShareStatistics.reportWeiboShareError();
                    // The toast joins the fail string and the message with a comma, for example
                    // the fail text followed by ", timeout". An empty message leaves the fail text
                    // alone.
                    String tip = activity.getString(R.string.common_share_sina_weibo_fail);
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        tip += ", " + result.getMessage();
                    }
                    DialogUtil.showToast(tip);
                }
            }
        });
        // The channel click is reported after share() returns, whether or not a result has come
        // back. It uses mode SHARE, so the invite flag is 0, with empty image and page URLs.
        statChannelClick(SHARE_TYPE_WEIBO, ShareMode.SHARE, targetUrl, "", "");
    }

    /**
     * 分享到 微博
     */
    @Override
    public void shareToWeibo(final Activity activity, final ShareMode shareMode, final String title, final File file, final String targetUrl,
                             final String thumbUrl, final ShareListener shareListener) {
        // Same outcome mapping as shareUrlToWeibo. Success also finishes the given activity and
        // reports thumbUrl as the image URL with an empty page URL.
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.share(activity, title, file, new Callback2<ShareHelper.ShareResult>() {
            @Override
            public void onResult(ShareHelper.ShareResult result) {
                DialogUtil dialogUtil = new DialogUtil();
                if (result.getStatus() == ShareHelper.ShareResult.Status.SUCCESS) {
                    if (shareListener != null) {
                        shareListener.onPlatformSuccess(SharePlatform.WEIBO);
                    }
                    statShareSuccess(activity, SHARE_TYPE_WEIBO, targetUrl, thumbUrl, "");

                    activity.finish();
                } else if (result.getStatus() == ShareHelper.ShareResult.Status.CANCEL) {
                    dialogUtil.dismissWaitingDialog();
                    if (shareListener != null) {
                        shareListener.onPlatformCancel(SharePlatform.WEIBO);
                    }
                } else {
                    if (shareListener != null) {
                        shareListener.onPlatformError(SharePlatform.WEIBO, -1, result.getMessage());
                    }
                    ShareStatistics.reportWeiboShareError();
                    String tip = activity.getString(R.string.common_share_sina_weibo_fail);
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        tip += ", " + result.getMessage();
                    }
                    DialogUtil.showToast(tip);
                }
            }
        });
        // Uses the caller's mode, so INVITE reports 1 and any other mode reports 0.
        statChannelClick(SHARE_TYPE_WEIBO, shareMode, targetUrl, thumbUrl, "");
    }


    /**
     * Downloads imageUrl into the file from getShareImageFile(1) and returns that file; the
     * listener receives the downloaded file. The screenshot steps call getShareImageFile with the
     * same argument.
     */
    private File downloadImage(String imageUrl, NetManager.DownloadListener listener) {
        File file = ShareFileUtils.getShareImageFile(1);
        NetManager.getInstance().download(file.getAbsolutePath(), imageUrl, listener);
        return file;
    }

    /**
     * The channel tag is added only when addChannelTag is true. With a false flag the URL comes
     * back unchanged, and type 5 (copy link) or any unknown type is never tagged.
     */
    protected String getShareUrlWithChannelParams(String shareUrl, boolean addChannelTag, int shareType) {
        // For example, with the flag on, QQ applied to a URL ending in page?a=1 gives
        // page?a=1&sharechannel=qqFriend, and Weibo would add sharechannel=sinaWeibo instead.
        if (addChannelTag) {
            if (shareType == SHARE_TYPE_QQ) {
                shareUrl = appendQueryIntoUrl(shareUrl, "sharechannel", "qqFriend", true, "_");
            } else if (shareType == SHARE_TYPE_QZ) {
                shareUrl = appendQueryIntoUrl(shareUrl, "sharechannel", "qqZone", true, "_");
            } else if (shareType == SHARE_TYPE_WX_CIRCLE) {
                shareUrl = appendQueryIntoUrl(shareUrl, "sharechannel", "wechatCircle", true, "_");
            } else if (shareType == SHARE_TYPE_WX) {
                shareUrl = appendQueryIntoUrl(shareUrl, "sharechannel", "wechatFriend", true, "_");
            } else if (shareType == SHARE_TYPE_WEIBO) {
                shareUrl = appendQueryIntoUrl(shareUrl, "sharechannel", "sinaWeibo", true, "_");
            }
        }
        return shareUrl;
    }

    private String appendQueryIntoUrl(String url, String key, String value, boolean overwrite, String separator) {
        // An empty url or key gives an empty string, not the original url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // When key already exists the query is rebuilt, and each parameter name is re-added once
        // with its first value, so repeated parameters collapse to one. Under overwrite the key
        // gets the existing value, the separator and the new value: sharechannel=qqFriend plus
        // wechatCircle becomes qqFriend_wechatCircle. An empty existing value becomes just the new
        // value, and without overwrite the new value replaces the old.
        if (uri.getQueryParameter(key) != null) {
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();

            Set<String> queryNames = uri.getQueryParameterNames();
            for (String name : queryNames) {
                if (key.equals(name)) {
                    if (overwrite) {
                        String existedValue = uri.getQueryParameter(key);
                        if (TextUtils.isEmpty(existedValue)) {
                            existedValue = value;
                        } else {
                            existedValue += separator + value;
                        }
                        builder.appendQueryParameter(key, existedValue);
                    } else {
                        builder.appendQueryParameter(key, value);
                    }
                } else {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            return builder.toString();
        } else {
            // When key is absent the pair is appended as plain text without encoding, after ? or
            // &, depending on whether the url already contains a ?. For example, page becomes
            // page?sharechannel=qqZone.
            return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
        }
    }

    /**
     * Maps the type to a report key and sends it with the given string, which callers take from
     * shareFlag. An unknown type is still reported, with an empty key.
     */
    protected static void statAtItemClick(int shareType, String url) {
        String key;
        switch (shareType) {
            case SHARE_TYPE_WX: {
                key = "wxfriend";
                break;
            }
            case SHARE_TYPE_WX_CIRCLE: {
                key = "wxcircle";
                break;
            }
            case SHARE_TYPE_QQ: {
                key = "qqfriend";
                break;
            }
            case SHARE_TYPE_QZ: {
                key = "qzone";
                break;
            }
            case SHARE_TYPE_WEIBO: {
                key = "weibo";
                break;
            }
            case SHARE_TYPE_COPY: {
                key = "link";
                break;
            }
            default: {
                key = "";
            }
        }

        ShareStatistics.reportShareClick(key, url);
    }

    protected static void statChannelClick(int shareType, ShareMode mode, String url, String imageUrl, String pageUrl) {
        // Only INVITE counts as 1; every other mode, including null, reports 0.
        int shareMode = mode == ShareMode.INVITE ? 1 : 0;
        ShareStatistics.reportShareChannel(shareType, shareMode, url, imageUrl, pageUrl);
    }

    private static void statShareSuccess(Activity activity, int shareType, String url, String imageUrl, String pageUrl) {
        // Every platform's success statistics pass through here to handleShareSuccess, together
        // with the activity.
        ShareStatistics.handleShareSuccess(activity, shareType, url, imageUrl, pageUrl);
    }

    private void showToast(Activity activity, String tip) {
        // Short toast tied to the given activity, used by toCopy; the other paths use the static
        // DialogUtil.showToast.
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }
}
