/*
 * Gets camera permission, opens the camera through PhotoCaptureHelper and uploads the photo, then
 * replies to the page with the picture's pid and size. onAction stores the activity and callback
 * in fields and picks a CameraSource from the parameters. The permission flow then calls
 * startCapture. onActivityResult, matched by a request code shared by all instances, finds the
 * photo file for that same source and hands it to submitImage. Replies go to the callback stored
 * by the latest onAction, and some paths end without any reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.Request;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.model.v1.common.Picture;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.core.Callback2;
import com.baidu.homework.log.DebugLogger;
import com.yanzhenjie.permission.Action;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.permission.PermissionHelper;
import com.syronix.util.ActivityUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraUploadAction extends WebAction {

    private Activity activity;
    /**
     * Static and set once when the class loads, so every instance launches and matches with the
     * same code.
     */
    private static final int cameraRequestCode = generateRequestCode();
    /**
     * Chosen in onAction and read again after the camera returns, both to find the photo file and
     * to tag the upload.
     */
    private PhotoCaptureHelper.CameraSource photoSource;
    private PhotoCaptureHelper photoHelper = new PhotoCaptureHelper();
    LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * The running upload, kept so the waiting dialog's cancel listener can cancel it.
     */
    Request<?> netRequest;
    HybridWebView.ReturnCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject param, final HybridWebView.ReturnCallback callback) throws JSONException {
        this.activity = activity;
        this.callback = callback;
        isNeedOnActiviyResult = true;
        int type = 0;
        // A "type" that is present but not an int makes getInt throw, so the action ends with a
        // JSONException and no reply.
        if (param != null) {
            if (param.has("type"))
                type = param.getInt("type");
        } else {
            // A null param is replaced by an empty object, so the opt calls below fall back to ""
            // and 0.
            param = new JSONObject();
        }
        final String tipMsg = param.optString("tipMsg");
        final String permissionUrl = param.optString("permissionUrl");
        final int flagCrop = param.optInt("grade");
        final int sourceType = param.optInt("sourceType");
        int photoId = param.optInt("photoId");
        // sourceType 1 overrides photoId; for example, photoId 1 with sourceType 1 still selects
        // PAPER_UPLOAD.
        if (sourceType == 1) {
            photoId = 3;
        }
        // Any photoId other than 1, 2 or 3, including the 0 given when it is absent, selects CHAT.
        switch (photoId) {
            case 1:
                photoSource = PhotoCaptureHelper.CameraSource.HOMEWORK;
                break;
            case 2:
                photoSource = PhotoCaptureHelper.CameraSource.BOOK_ANSWER_SHEET;
                break;
            case 3:
                photoSource = PhotoCaptureHelper.CameraSource.PAPER_UPLOAD;
                break;
            default:
                photoSource = PhotoCaptureHelper.CameraSource.CHAT;
                break;
        }
        DebugLogger.warn("CameraUploadAction onAction photoId=[" + photoId + "] type=[" + type + "] tipMsg=[" + tipMsg + "]");
        // Local copies for the anonymous callback, which can capture only effectively final
        // locals.
        PhotoCaptureHelper.CameraSource finalPhotoSource = this.photoSource;
        int finalType = type;
        requestPermission(activity, permissionUrl, new PermissionCallback() {
            @Override
            public void onGranted() {
                DebugLogger.warn("CameraUploadAction onAction granted= [true]");
                startCapture(finalType, finalPhotoSource, tipMsg, permissionUrl, flagCrop);
            }

            @Override
            public void onDenied() {
                // A denial only logs; the page gets no reply.
                DebugLogger.warn("CameraUploadAction onAction granted= [false]");
            }
        });


    }

    /**
     * A flagCrop of 1 (the "grade" parameter) becomes true. The empty UploadCallback instance is
     * passed to launchCamera together with the shared request code.
     */
    private void startCapture(int type, PhotoCaptureHelper.CameraSource source, final String tipMsg, final String permissionUrl, final int flagCrop) {
        photoHelper.launchCamera(activity, permissionUrl, source, type, flagCrop == 1, cameraRequestCode, new UploadCallback() {
        }, tipMsg);
    }

    private void submitImage(File imgFile) {

        // With no file there is no dialog, no upload and no reply.
        if (imgFile == null) {
            return;
        }

        DebugLogger.warn("CameraUploadAction submit imgFile=[" + imgFile.getAbsolutePath() + "]");
        // Cancelling the waiting dialog cancels the stored request.
        loadingDialog.showWaitingDialog(activity, null, "发送中...", true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (netRequest != null) {
                    netRequest.cancel();
                }
            }
        });

        // Assigned after the dialog is shown, so a cancel before this line finds the previous
        // request or null.
        netRequest = photoHelper.uploadPicture(activity, photoSource, new Callback2<Picture>() {
            @Override
            public void onResult(Picture data) {
                // A picture answers with pid, width and height, while a null result answers with
                // an empty pid only. Both paths then close the waiting dialog.
                if (data != null) {
                    DebugLogger.warn("CameraUploadAction submit upload pid=[" + data.pid + "] width=[" + data.width + "] height=[" + data.height + "]");
                    try {
                        JSONObject result = new JSONObject();
                        result.put("pid", data.pid);
                        result.put("width", data.width);
                        result.put("height", data.height);
                        callback.call(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugLogger.warn("CameraUploadAction submit upload data==null");
                    try {
                        JSONObject result = new JSONObject();
                        result.put("pid", "");
                        callback.call(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadingDialog.dismissWaitingDialog();
            }
        });
    }

    /**
     * An invalid activity is reported as denied at once. Otherwise PermissionHelper shows the
     * explanation text first, and the camera permission is requested from its callback.
     */
    private void requestPermission(final Activity activity, final String url, final PermissionCallback callback) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            if (null != callback) {
                callback.onDenied();
            }
            return;
        }
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        PermissionHelper.requestPermission(activity, permissions,
                "请开启相机权限，用于课中师生互动、拍照签到、视频上课、课下拍照上传作业和笔记、拍摄传图功能。",
                new PermissionHelper.EmptyPermissionCallback() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        // Granted is forwarded to onConfirm, so the granted and confirmed outcomes
                        // both run the same permission request below.
                        onConfirm();
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        class PermissionRequester {
                            void request() {
                                com.dradenor.permission.PermissionHelper.requestPermissions(activity, new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        if (null != callback) {
                                            callback.onGranted();
                                        }
                                    }
                                }, new Action<List<String>>() {
                                    // The denied action shows a two-button dialog instead of
                                    // calling PermissionCallback.onDenied, so the page gets no
                                    // reply on this path. The right button calls requestPermission
                                    // with -1, and the left one does nothing.
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        loadingDialog.showDialog(activity,
                                                "温馨提示",
                                                "取消", "去设置", new LoadingDialog.ButtonClickListener() {
                                                    @Override
                                                    public void OnLeftButtonClick() {
                                                    }

                                                    @Override
                                                    public void OnRightButtonClick() {
                                                        com.dradenor.permission.PermissionHelper.requestPermission(activity, -1);
                                                    }
                                                },
                                                "相机权限未开启\r\n请去系统设置打开权限，再重启App", false, false, null);
                                    }
                                }, permissions);
                            }
                        }
                        PermissionRequester requester = new PermissionRequester();
                        requester.request();
                    }
                });
    }


    @Override
    public void onActivityResult(Activity activity, HybridWebView webView, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, webView, requestCode, resultCode, data);
        // Results for other request codes only pass through to the superclass.
        if (requestCode == cameraRequestCode) {
            DebugLogger.warn("CameraUploadAction onActivityResult resultCode=[" + resultCode + "]");
            if (resultCode == Activity.RESULT_OK) {
                // The file is looked up from photoSource, so it depends on the source chosen by
                // the latest onAction.
                File imgFile = PhotoFiles.getPhotoFile(photoSource);
                DebugLogger.warn("CameraUploadAction onActivityResult photoFile=[" + imgFile.getAbsolutePath() + "] photoFile.exists=[" + imgFile.exists() + "]");
                // A missing file ends here with no reply to the page.
                if (!imgFile.exists()) {
                    return;
                }
                submitImage(imgFile);
            } else {
                // Cancel, or any other non-OK result, answers {"status": -1}; this uses a
                // different key from the "pid" used on success.
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", -1);
                    callback.call(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty interface that UploadCallback extends; neither declares a method.
     */
    public interface CameraLaunch {
    }

    public interface UploadCallback extends CameraLaunch {
    }

    /**
     * Outcome of requestPermission: onGranted starts the capture, and onDenied only logs in
     * onAction.
     */
    public interface PermissionCallback{

        public void onGranted();

        public void onDenied();

    }

}
