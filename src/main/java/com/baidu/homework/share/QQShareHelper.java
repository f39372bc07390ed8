/*
 * Sends content to QQ and Qzone, mostly through the Tencent SDK. Each SDK-based method creates a
 * Tencent instance from the QQ app id in ShareConfig, fills a Bundle with QQShare keys and passes
 * in a listener from bindUiListener. That listener wraps the caller's QQShareListener and is also
 * handed to the activity's setIUiListener method. URL shares first tag the target URL with a
 * sharePath query parameter through appendQueryParam, while the local-file share starts a send
 * intent aimed at a QQ activity. Every share method catches all Throwables, so failures are
 * printed (and, for files, shown as a toast) but never reach the caller.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.FileProviderUtils;
import com.baidu.homework.share.util.ActivityHelper;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QQShareHelper {

    /**
     * Shares a local image, labelled with the app_name string resource; a new Tencent instance is
     * built per call, so a later setQqAppId is used by the next share.
     */
    public static void shareImageToQQ(Activity activity, File image, QQShareListener listener){
        try {
            Tencent tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
            // When the file is null or missing, the image path key is left out and the request is
            // still sent.
            if (image != null && image.exists()){
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image.getAbsolutePath());
            }
            tencent.shareToQQ(activity, bundle, bindUiListener(activity, listener));
        } catch (Throwable e) {
            // Catching Throwable also swallows Errors such as NoClassDefFoundError, so a missing
            // SDK class only prints a trace.
            e.printStackTrace();
        }
    }

    /**
     * 本地文件分享，默认打开文件选择器分享
     *
     * @param activity
     * @param file
     * @param listener
     */
    public static void shareFileToQQ(Activity activity, File file, QQShareListener listener) {
        try {
            // A null file gets the same toast as a failed share and starts no intent; a non-null
            // file that does not exist is not checked here.
            if (file == null){
                LoadingDialog.showToast(activity, "暂不支持该版本QQ文件分享。", false);
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The explicit component makes the send intent open this QQ activity directly instead
            // of any app that accepts ACTION_SEND.
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            shareIntent.setComponent(comp);
            // The chooser is built before the file URI because FileProviderUtils.getUriForFile is
            // given the chooser intent along with the file.
            Intent chooserIntent = Intent.createChooser(shareIntent, "发送");
            Uri fileUri = FileProviderUtils.getUriForFile(activity, file, chooserIntent);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

            shareIntent.setType("*/*");
            activity.startActivity(chooserIntent);
        } catch (Throwable e) {
            // Any failure, for example no activity matching the intent, shows the same toast as
            // the null-file case.
            LoadingDialog.showToast(activity, "暂不支持该版本QQ文件分享。", false);
            e.printStackTrace();
        }
    }

    /**
     * QQ分享
     *
     * @param activity
     * @param title
     * @param summary
     * @param imageUrl
     * @param targetUrl
     */
    public static void shareUrlToQQ(Activity activity, String title, String summary, String imageUrl, String targetUrl,QQShareListener listener) {
        try {
            Tencent tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            targetUrl = appendQueryParam(targetUrl, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_QQ);//添加sharePath参数
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            // Here the image URL is one string, whereas shareUrlToQzone puts a list under the same
            // key.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            tencent.shareToQQ(activity, params, bindUiListener(activity, listener));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * QQ分享图片，并自动打开QQ空间
     *
     * @param activity
     * @param image
     * @param listener
     */
    public static void shareImageToQzone(Activity activity, File image, QQShareListener listener) {
        try {
            Tencent tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
            // This flag is the only difference from shareImageToQQ; the request still goes through
            // shareToQQ.
            bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
            if (image != null && image.exists()) {
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image.getAbsolutePath());
            }
            tencent.shareToQQ(activity, bundle, bindUiListener(activity, listener));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the wrapper on the activity through ActivityHelper under the name setIUiListener,
     * with IUiListener as the parameter type. It then returns that same instance, so the SDK call
     * and the activity hold one listener.
     */
    private static IUiListener bindUiListener(Activity activity, QQShareListener listener) {
        IUiListener iUiListener = createUiListener(listener);
        ActivityHelper.invokeActivityMethod(activity, "setIUiListener", IUiListener.class, iUiListener);
        return iUiListener;
    }

    /**
     * QQ空间
     *
     * @param title
     * @param summary
     * @param imageUrl
     * @param targetUrl
     */
    public static void shareUrlToQzone(Activity activity, String title, String summary, String imageUrl, String targetUrl,QQShareListener listener) {
        try {
            Tencent tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);

            // 图片地址追加随机参数
            ArrayList<String> imageUrls = new ArrayList<>(1);
            // A null imageUrl shares without an image. The random _dc_ value gives every call a
            // different URL, for example "a.png?_dc_=0.42" or "a.png?x=1&_dc_=0.42".
            if (imageUrl != null && imageUrl.contains("?")) {
                imageUrls.add(imageUrl + "&_dc_=" + Math.random());
            } else if (imageUrl != null) {
                imageUrls.add(imageUrl + "?_dc_=" + Math.random());
            }
            // The list holds zero or one URL; with a null imageUrl, an empty list is still put
            // under the key.
            params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);

            targetUrl = appendQueryParam(targetUrl, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_QZ);//添加sharePath参数
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);

            tencent.shareToQzone(activity, params, bindUiListener(activity, listener));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 向地址追加参数，key 或 value 为空时原样返回
     * @param url   需要进行参数整理的地址
     * @param key   参数 key
     * @param value 参数 value
     * @return 整理之后的地址
     */
    public static String appendQueryParam(String url, String key, String value) {
        // A null or empty key or value returns url unchanged, even when url itself is null.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        // the parameter goes before a #fragment, which never reaches the server
        String fragment = !TextUtils.isEmpty(url) && url.contains("#") ? url.substring(url.indexOf('#')) : "";
        url = fragment.isEmpty() ? url : url.substring(0, url.indexOf('#'));
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            url = url + "&" + key + "=" + value;
        } else {
            url = url + "?" + key + "=" + value;
        }
        return url + fragment;
    }

    /**
     * Forwards each SDK callback to the QQShareListener, dropping the onComplete result object and
     * passing only the UiError message. The listener is not null-checked, so it must be non-null
     * by the time the SDK calls back.
     */
    private static IUiListener createUiListener(final QQShareListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object o) {
                listener.onComplete();
            }
            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError.errorMessage);
            }
            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    /**
     * Caller-side callback for the SDK share methods, reduced to completion, an error message and
     * cancel.
     */
    public interface QQShareListener {
        void onComplete();
        void onError(String errorMessage);
        void onCancel();
    }
}
