/*
 * Implements the DefaultWebConfig hooks that the hybrid web layer calls, mapping page requests
 * onto native app services: session and login state, sharing, camera capture and picture upload,
 * file upload to BOS object storage, saving images to the gallery, and route selection. Most hooks
 * answer the page through a HybridWebView.ReturnCallback, often asynchronously after a dialog,
 * network request or background job. The only shared instance state is pendingRequest, which links
 * handleJsAction's upload to its cancellable waiting dialog. handleAction and handleJsAction both
 * work with the CameraSource.WEBVIEW photo: handleAction starts a capture for that source, and
 * handleJsAction reads the file PhotoFiles gives for it.
 */
package com.syronix.appfactory.hybrid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.Request;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.net.model.v1.SessionReLogin;
import com.baidu.homework.common.net.model.v1.common.Picture;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.task.AsyncTaskRunner;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.CommonUtils;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.App;
import com.baidu.homework.core.Callback2;
import com.baidu.homework.log.DebugLogger;
import com.baidu.homework.share.ShareUtils;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.yanzhenjie.permission.AndPermission;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.share.ShareResultHandler;
import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.IndexPreference;
import com.syronix.appfactory.common.helper.DownloadUtil;
import com.syronix.appfactory.common.helper.LocationPrefs;
import com.syronix.appfactory.common.helper.ShareHelper;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.debug.DebugPreferences;
import com.syronix.appfactory.hybrid.actions.CameraUploadAction;
import com.syronix.appfactory.hybrid.actions.DefaultAction;
import com.syronix.appfactory.hybrid.constraint.HybridViewCache;
import com.syronix.util.ActivityUtils;
import com.syronix.web.ClientInfo;
import com.syronix.web.DefaultWebConfig;
import com.dradenor.annotation.WebActionContainer;
import com.dradenor.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHybridBridge extends DefaultWebConfig {
    /**
     * Holds the upload started by handleJsAction so the waiting dialog's cancel listener can
     * cancel it. The upload's result callback sets it back to null.
     */
    private Request<?> pendingRequest;

    /**
     * Passes the application to the base class's init right after construction.
     */
    public AppHybridBridge(Application application) {
        super();
        init(application);
    }

    @Override
    public long getVersion() {
        // Reports the signed-in passport uid as this value.
        return PassportSession.getInstance().getUid();
    }

    @Override
    public String getCookie() {
        // Answers with the server base URL from ServerConfig.
        return ServerConfig.getBaseUrl();
    }

    @Override
    public String resolveUrl(String url) {
        // Parses the string into a list of strings and joins the items with "; ", so items a and b
        // give "a; b". When parsing yields null the list is empty and the result is "".
        List<String> targetUrls = CommonUtils.parseList(url, String.class);
        if (targetUrls == null) {
            targetUrls = new ArrayList<>();
        }
        return TextUtils.join("; ", targetUrls);
    }

    @Override
    public WebAction findAction(String name) {
        // Looks the name up in the WebActionContainer registry; a null result means there is no
        // action under that name.
        return WebActionContainer.findAction(name);
    }

    @Override
    public boolean isWhitelisted(String url) {
        // A URL counts as whitelisted only when an action is registered under that exact string.
        return WebActionContainer.findAction(url) != null;
    }

    @Override
    public boolean registerAction(WebAction action) {
        // Only DefaultAction instances are accepted; every other action reports false.
        if (action instanceof DefaultAction) {
            return true;
        }

        return false;
    }

    @Override
    public void shareContent(final Activity mActivity, String shareTitle, String shareContent, String shareImg,
                               final String shareTextWeixin, String shareUrl, String shareOrigin, final List<Integer> typeArr, final HybridWebView.ReturnCallback callback) {
        // Any exception while building or showing the share dialog is printed and swallowed, and
        // callback is not called in that case.
        try {
            // Relays the share outcome from the handler's listener to the page callback, if one
            // was given.
            final ShareResultHandler helper = new ShareResultHandler(new Callback2<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    if (callback != null) {
                        callback.call(result);
                    }
                }
            });

            // 如果分享的文案为空，用默认文案
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = mActivity.getString(R.string.app_name);
            }
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = "知学课堂,让学习更简单";
            }
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.baidu.homework&g_f=991653";
            // A non-empty shareUrl replaces the default target link.
            if (!TextUtils.isEmpty(shareUrl))
                url = shareUrl;
            String textWeixin = shareTitle + url + " (想了解更多?@知学App ,下载App: http://www.zhixue.example )";
            // When shareUrl is given, the page's shareTextWeixin is used as it is, even if empty.
            // The built default text applies only when shareUrl is empty.
            if (!TextUtils.isEmpty(shareUrl))
                textWeixin = shareTextWeixin;
            String shareFromWhere = "Native_Share_WebActivity_Show_Share_Btn";
            if (!TextUtils.isEmpty(shareOrigin))
                shareFromWhere = shareOrigin;
            // Looks shareImg up as a raw resource name in this package. getIdentifier gives 0 when
            // no such resource exists, and that id goes to setRequestType either way.
            int shareImgId = mActivity.getResources().getIdentifier(shareImg, "raw", mActivity.getPackageName());
            ShareHelper
                    .showShareDialog(new ShareUtils.ShareBuilder().setActivity(mActivity).setTitle(shareTitle).setSummary(shareContent).setTargetUrl(url).setDescription(textWeixin).setPageUrl(shareFromWhere).setImageUrl(shareImg)
                            .setRequestType(shareImgId).setMode(ShareUtils.ShareMode.SHARE_NG).setListener(helper.shareListener).setShareTypes(typeArr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public long enqueueDownload(Context context, int download_type, String url, String fileName, String desc) {
        // Forwards to DownloadUtil with the arguments in the order fileName, desc, url, targeting
        // the public Downloads directory; download_type passes through unchanged.
        return DownloadUtil.enqueueDownload(context, download_type, fileName, desc, url, Environment.DIRECTORY_DOWNLOADS);
    }

    @Override
    public ClientInfo createHolder() {
        // Fills the client info from stored location preferences (lat and lon strings, province,
        // city, district) plus fixed osType and platformType codes.
        ClientInfo holder = new ClientInfo();
        holder.lat = PreferenceUtils.getString(IndexPreference.KEY_LOCATION_LAT);
        holder.lon = PreferenceUtils.getString(IndexPreference.KEY_LOCATION_LON);
        holder.province = LocationPrefs.getProvince();
        holder.city = LocationPrefs.getCity();
        holder.district = LocationPrefs.getDistrict();
        holder.osType = "10";
        holder.platformType = "11";
        return holder;
    }

    @Override
    public void showMessage(Activity activity, String message, int requestCode) {
        // Stores the message as the login screen's default phone before starting login for
        // requestCode.
        ChoiceLoginModeNewActivity.defaultPhone = message;
        LoginManager.getInstance().startLoginForResult(activity, requestCode);
    }

    @Override
    public void showReloginDialog(Activity activity, HybridWebView.ReturnCallback callback) {
        // Holds the page callback weakly so the pending dialog and network request do not keep it
        // alive; if the callback has been collected, no result is delivered.
        WeakReference<HybridWebView.ReturnCallback> callbackWeakReference = new WeakReference<>(callback);
        final LoadingDialog dialog = new LoadingDialog();
        if (dialog.isShowing()) {
            return;
        }
        dialog.showDialog(activity, BaseApplication.getInstance().getString(R.string.logout_title), "",
                BaseApplication.getInstance().getString(R.string.logout_login_again),
                new LoadingDialog.ButtonClickListener() {
                    @Override
                    public void OnRightButtonClick() {
                        NStat.onEvent("RELOGIN_RELOGIN_BUTTON_CLICK");
                        dialog.showWaitingDialog(activity,
                                BaseApplication.getInstance().getString(R.string.logout_waiting), false);
                        // Asks the server for a new session. The dialog shows a non-cancelable
                        // waiting state until a response or an error arrives.
                        NetManager.request(BaseApplication.getInstance(), SessionReLogin.Input.buildInput(),
                                new NetManager.SuccessCallback<SessionReLogin>() {
                                    @Override
                                    public void onResponse(SessionReLogin resp) {
                                        // res stays 0 when the response is null and becomes 1 only
                                        // after the new uss is stored. The page therefore gets
                                        // {"res":1} on success and {"res":0} otherwise.
                                        int res = 0;
                                        if (resp != null) {
                                            NStat.onEvent("RELOGIN_RELOGIN_SUCCESS");
                                            PassportSession.getInstance().setPassportUss(resp.zybuss);
                                            ToastUtil.showToast(BaseApplication.getInstance().getString(R.string.logout_login_success));
                                            res = 1;
                                        }
                                        dialog.dismissWaitingDialog();
                                        dialog.dismiss();
                                        if (callbackWeakReference != null && callbackWeakReference.get() != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("res", res);
                                                callbackWeakReference.get().call(jsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, new NetManager.ErrorCallback() {

                                    @Override
                                    public void onErrorResponse(NetError error) {
                                        dialog.dismissWaitingDialog();
                                        // Expired or missing sessions go to the login-expired flow
                                        // and close the dialog. A rejected relogin only shows the
                                        // error message and leaves the dialog open. Any other
                                        // error shows the message and closes the dialog.
                                        if (error.getErrorCode() == RequestCallback.SESSION_INVALID
                                                || error.getErrorCode() == RequestCallback.LOGIN_REQUIRED) {
                                            LoginManager.getInstance().handleLoginExpired("", "", false, false);
                                            dialog.dismiss();
                                        } else if (error.getErrorCode() == RequestCallback.RELOGIN_REJECTED) {
                                            ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                                        } else {
                                            ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void OnLeftButtonClick() {
                    }
                }, "你的账号已在别处登录，点击重新登录后可继续使用", false, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });
    }

    @Override
    public boolean isDebug() {
        // Returns whether a user is logged in.
        return LoginManager.getInstance().isLoggedIn();
    }

    @Override
    public void handleAction(final Activity activity, final int requestCode, final int maxSize, final JSONObject params, final HybridWebView.ReturnCallback callback) {
        // When ActivityUtils reports the activity invalid, the method returns without prompting or
        // calling back.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        String[] permission = new String[]{Manifest.permission.CAMERA};
        // Local class that runs the system camera permission request; it is invoked only from the
        // callbacks of the app's own rationale step below.
        class PermissionRequester {
            void request() {
                PermissionHelper.requestPermissions(activity,
                        new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> strings) {
                                onGranted(strings);
                            }

                            public void onGranted(List<String> strings) {
                                // On grant, starts a capture for the WEBVIEW source with the
                                // page's requestCode, maxSize and params.
                                PhotoCaptureHelper captureHelper = new PhotoCaptureHelper();
                                captureHelper.startCapture(activity, PhotoCaptureHelper.CameraSource.WEBVIEW, requestCode, maxSize, params, new CameraUploadAction.UploadCallback() {

                                });
                            }
                        },
                        new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> strings) {
                                onDenied(strings);
                            }

                            public void onDenied(List<String> strings) {
                                // On denial, shows a dialog whose right button opens the app's
                                // permission settings, started with requestCode, and then closes
                                // the dialog.
                                final LoadingDialog dialog = new LoadingDialog();
                                dialog.showDialog(activity, "温馨提示", "取消", "去设置",
                                        new LoadingDialog.ButtonClickListener() {

                                            @Override
                                            public void OnRightButtonClick() {
                                                AndPermission.with(activity).runtime().setting().start(requestCode);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void OnLeftButtonClick() {
                                            }
                                        }, "相机权限未开启\r\n请去系统设置打开权限", false, false, null);
                            }
                        },
                        permission);
            }
        }

        final PermissionRequester requester = new PermissionRequester();
        // The app's helper shows the rationale text first. onGranted calls onConfirm, and
        // onConfirm calls requester.request(), so the system request runs on either path.
        com.syronix.appfactory.permission.PermissionHelper.requestPermission(activity, permission,
                "请开启相机权限，用于课中师生互动、拍照签到、视频上课、课下拍照上传作业和笔记、拍摄传图功能。",
                new com.syronix.appfactory.permission.PermissionHelper.EmptyPermissionCallback() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        onConfirm();
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        requester.request();
                    }
                });
    }

    @Override
    public void handleJsAction(final Activity activity, JSONObject params, final HybridWebView.ReturnCallback callback) {
        // Reads the photo stored for the WEBVIEW source. If no such file exists, the method
        // returns without calling back.
        File photoFile = PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.WEBVIEW);
        DebugLogger.warn("CameraUpload onActivityResult photoFile=[" + photoFile.getAbsolutePath() + "] photoFile.exists=[" + photoFile.exists() + "]");
        if (photoFile.exists()) {
            // When params has local equal to 1, the page gets {"filePath": path} and nothing is
            // uploaded. A missing or other value, or null params, means the photo is uploaded.
            boolean local = (params != null && params.optInt("local", 0) == 1);
            if (local) {
                Uri uri = Uri.fromFile(photoFile);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("filePath", uri.getPath());
                    callback.call(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            DebugLogger.warn("CameraUpload submit imgFile=[" + photoFile.getAbsolutePath() + "]");
            final PhotoCaptureHelper captureHelper = new PhotoCaptureHelper();
            final LoadingDialog dialog = new LoadingDialog();
            // The waiting dialog is cancelable, and cancelling it cancels the in-flight upload
            // through pendingRequest.
            dialog.showWaitingDialog(activity, null, "发送中...", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                }
            });
            // The returned request is stored as soon as the upload starts. The result callback
            // dismisses the dialog and then clears the stored request.
            pendingRequest = captureHelper.uploadPicture(activity, PhotoCaptureHelper.CameraSource.WEBVIEW, new Callback2<Picture>() {
                @Override
                public void onResult(Picture picture) {
                    // A successful upload returns pid, width, height and url. A null picture
                    // returns {"pid":""}, so the page can detect failure by the empty pid.
                    if (picture != null) {
                        DebugLogger.warn("CameraUpload submit upload pid=[" + picture.pid + "] width=[" + picture.width + "] height=[" + picture.height + "] url=[" + picture.url + "]");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pid", picture.pid);
                            jsonObject.put("width", picture.width);
                            jsonObject.put("height", picture.height);
                            jsonObject.put("url", picture.url);
                            callback.call(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pid", "");
                            callback.call(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismissWaitingDialog();
                    pendingRequest = null;
                }
            });
        }
    }

    @Override
    public void share(final Activity mActivity, CoreShareWebAction.CommonShareBean bean, final HybridWebView.ReturnCallback callback) {
        // When the activity or bean is null, nothing is shared and callback is never called.
        if (mActivity != null && bean != null) {
            try {
                int shareImgId = mActivity.getResources().getIdentifier(bean.shareImg, "raw", mActivity.getPackageName());
                final ShareResultHandler helper = new ShareResultHandler(new Callback2<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                        if (callback != null) {
                            callback.call(result);
                        }
                    }
                });
                // Maps the page style to a share mode. Style 1 with shotScreen 1 stays 1 (SHARE);
                // style 1 with any other shotScreen becomes 2 (SHARE_URL2IMG). Style 2 also gives
                // SHARE_URL2IMG and style 0 gives SHARE_NG. Any other value keeps SHARE_NG but is
                // still passed through as the source type.
                int shareStyle = bean.shareStyle;
                if (bean.shareStyle == 1 && bean.shotScreen == 1) {
                    shareStyle = 1;
                } else if (bean.shareStyle == 1) {
                    shareStyle = 2;
                }
                File imgFile = null;
                ShareUtils.ShareMode shareMode = ShareUtils.ShareMode.SHARE_NG;
                if (shareStyle == 0) {
                    shareMode = ShareUtils.ShareMode.SHARE_NG;
                } else if (shareStyle == 1) {
                    shareMode = ShareUtils.ShareMode.SHARE;
                } else if (shareStyle == 2) {
                    shareMode = ShareUtils.ShareMode.SHARE_URL2IMG;
                    // For image shares, the picture comes from one of two sources. When shareUrl
                    // is empty or is not a file or content URI, the Base64 data URL in imgBase64
                    // is written to a file. Otherwise the URI is resolved to a path.
                    if (TextUtils.isEmpty(bean.shareUrl) || (!bean.shareUrl.startsWith("file") && !bean.shareUrl.startsWith("content"))) {
                        if (!TextUtils.isEmpty(bean.imgBase64)) {
                            imgFile = DataUrlFileWriter.saveDataUrlToFile(bean.imgBase64);
                        }
                    } else {
                        String path = UriPathResolver.getPath(mActivity, Uri.parse(bean.shareUrl));
                        // a file:// image only from the folders the app gives pages files in
                        if (!TextUtils.isEmpty(path) && (bean.shareUrl.startsWith("content") || UriPathResolver.isPageFile(mActivity, new File(path)))) {
                            imgFile = new File(path);
                        }
                    }
                }
                ShareHelper.directShare(
                        new ShareUtils.ShareBuilder().setActivity(mActivity).setTitle(bean.shareTitle).setSummary(bean.shareContent)
                                .setTargetUrl(bean.shareUrl).setDescription(bean.shareTitle + "\n" + bean.shareTextWeibo)
                                .setPageUrl(bean.shareOrigin).setImageUrl(bean.shareImg).setRequestType(shareImgId).setImageFile(imgFile)
                                .setMode(shareMode).setListener(helper.shareListener).setSourceType(shareStyle).setShareTypes(bean.typeArr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onBackPressed(Activity activity, boolean isLogin, JSONObject dataJson) {
        boolean handle = false;
        if (isLogin) {
            // A login result must carry zybuss. Without it, nothing is stored and false is
            // returned.
            if (dataJson == null || !dataJson.has("zybuss")) {
                handle = false;
            } else {
                // User info is saved first. If reading zybuss then throws, the info stays saved
                // but the method returns false.
                PassportSession.getInstance().setUserInfo(dataJson);
                try {
                    String uss = dataJson.getString("zybuss");
                    PassportSession.getInstance().setPassportUss(uss);
                    handle = true;
                    // Inside the web activity, cookies are synced for the current page URL after
                    // the new uss is stored.
                    if (activity != null && activity instanceof ZybWebActivity) {
                        CommonUtils.syncCookies(((ZybWebActivity) activity).getWebView().getCurrentUrl());
                    }
                } catch (JSONException e) {
                    handle = false;
                    e.printStackTrace();
                }
            }
        } else {
            // A non-login result logs out, passing false, and always counts as handled.
            PassportSession.getInstance().logout(false);
            handle = true;
        }
        return handle;
    }

    @Override
    public String rewriteUrl(String url) {
        return url;
    }

    @Override
    public void logEvent(String category, String action, String... params) {

    }

    @Override
    public void uploadFile(Activity activity, JSONObject request, final HybridWebView.ReturnCallback callback) {
        try {
            // A request without bosParams throws JSONException here; it is printed and the
            // callback is never called. Missing fields inside bosParams become empty strings
            // through optString.
            JSONObject bosObj = request.getJSONObject("bosParams");
            final String filePath = bosObj.optString("filePath");
            final String bucket = bosObj.optString("bucket");
            final String endPoint = bosObj.optString("endPoint");
            final String AK = bosObj.optString("accessKeyId");
            final String STS = bosObj.optString("sessionToken");
            final String SK = bosObj.optString("secretAccessKey");
            final String key = bosObj.optString("objectKey");
            final BosClientConfiguration config = new BosClientConfiguration();
            // Session credentials from the page (access key, secret key, session token) and the
            // endpoint configure the client, which is built on the background thread.
            config.setCredentials(new DefaultBceSessionCredentials(AK, SK, STS));
            config.setEndpoint(endPoint);
            AsyncTaskRunner.execute(new AsyncTaskRunner.Job<String>() {
                @Override
                public String doInBackground() {
                    BosClient client = new BosClient(config);
                    File file = new File(filePath);
                    // Only files inside the page-file folders are uploaded. Any other path returns
                    // null, which reaches the page as an empty etag.
                    if (!UriPathResolver.isPageFile(activity, file)) {
                        return null;
                    }
                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, key, file);
                    ObjectMetadata metadata = new ObjectMetadata();
                    // Every upload is labeled text/plain, whatever the file type.
                    metadata.setContentType("text/plain");
                    putObjectRequest.setObjectMetadata(metadata);
                    return client.putObject(putObjectRequest).getETag();
                }

                @Override
                public void onComplete(String eTag) {
                    JSONObject resultObj = new JSONObject();
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("etag", TextUtils.isEmpty(eTag) ? "" : eTag);
                        // success is 0 in both cases, so the page detects a skipped upload only by
                        // the empty etag.
                        resultObj.put("success", 0);
                        resultObj.put("data", dataObj);
                        callback.call(resultObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleClosePage(Activity activity, JSONObject request, HybridWebView.ReturnCallback callback) {
        // The page gives a file URL, and only its path is used.
        Uri uri = Uri.parse(request.optString("url"));
        File imgFile = new File(uri.getPath());
        // Missing files and files outside the page-file folders are refused with result 1.
        if (!imgFile.exists() || !UriPathResolver.isPageFile(activity, imgFile)) {
            callback.call("{\"result\":1}");
            return;
        }
        String picDir = Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        String imgName = System.currentTimeMillis() + "";
        try {
            File savedFile = new File(picDir, imgName + ".jpg");
            // Copies the image into DCIM/Camera under a name from the current millisecond time,
            // inserts the original file into MediaStore images, and then asks the media scanner to
            // index the copy. The result is 0 on success and 1 if an IOException is thrown.
            FileUtils.copyFile(imgFile, savedFile);
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), imgFile.getAbsolutePath(), imgName, null);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedFile.getPath()))));
            callback.call("{\"result\":0}");
        } catch (IOException e) {
            callback.call("{\"result\":1}");
            e.printStackTrace();
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Trims the hybrid view cache using the orientation value.
        HybridViewCache.getInstance().trim(orientation);
    }

    @Override
    public String getRouteUrl() {
        // When set, the debug preference router_url names a RouteEnv constant. valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        DebugPreferences debugPreferences = new DebugPreferences(App.getApplication());
        String routerUrl = debugPreferences.getString("router_url", "");
        String url = "";
        if (TextUtils.isEmpty(routerUrl)) {
            url = ServerConfig.routeEnv.routeUrl;
        } else {
            ServerConfig.RouteEnv routeEnv = ServerConfig.RouteEnv.valueOf(routerUrl);
            url = routeEnv.routeUrl;
            // For EDID, the URL comes from the edit_router_value preference and is written into
            // the enum constant's routeUrl, so later reads of that constant return it too.
            if (routeEnv == ServerConfig.RouteEnv.EDID) {
                url = debugPreferences.getString("edit_router_value", "");
                routeEnv.routeUrl = url;
            }
            // The chosen environment becomes ServerConfig's current one. With no debug value, the
            // current environment's URL is returned and nothing is changed.
            ServerConfig.setRouteEnv(routeEnv);
        }
        return url;
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, int tips) {
    }

    @Override
    public String getLandscapeWebActivityClassName() {
        return "com.syronix.appfactory.activity.web.LandscapeWebActivity";
    }
}
