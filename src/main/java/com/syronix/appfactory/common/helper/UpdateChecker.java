/*
 * Checks the server for a newer APK and drives the resulting flow: a waiting dialog, an update
 * dialog that is optional or forced, a storage-permission request, the download, an MD5 check and
 * installation, with a manual browser download as the fallback. checkUpdate is the entry point.
 * Its result handler goes straight to startDownloadFlow when the check came from a click, and
 * otherwise to showUpdateDialogIfNeeded, which leads to downloadApk when the user accepts. The
 * static isUpdating flag is set when a dialog or download starts, and cleared when the dialog is
 * closed, cancelled or dismissed, when permission is denied and when the download finishes. A
 * stored dismissal time keeps silent checks from showing optional updates for 26 hours.
 */
package com.syronix.appfactory.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.AppUtils;
import com.baidu.homework.common.utils.DateUtils;
import com.baidu.homework.common.utils.DirectoryManager;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.VersionUtils;
import com.baidu.homework.core.Callback2;
import com.yanzhenjie.permission.Action;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.IndexPreference;
import com.syronix.appfactory.widget.DialogUpdateView;
import com.syronix.design.dialog.DialogUtil;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.CheckAppUpdateStatus;
import com.dradenor.permission.PermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class UpdateChecker {

    // 升级弹窗显示中或下载进行中时为true，避免重复触发
    public static volatile boolean isUpdating = false;

    /**
     * Convenience overload with no completion callback.
     */
    public static void checkUpdate(Activity activity, boolean isSilence, boolean isClick) {
        checkUpdate(activity, isSilence, isClick, null);
    }

    /**
     * The callback receives 1 when an update URL is offered, 0 when the app is current and -1 on a
     * network error; the first two arrive only if the activity is still alive when the response
     * comes back.
     */
    public static void checkUpdate(final Activity activity, final boolean isSilence,
            final boolean isClick,
            final Callback2<Integer> checkFinishCallback) {
        // Two named distribution channels never query the server; a non-silent check there only
        // says the installed version is the newest.
        if (BaseApplication.isChannel("dushulang161010")
                || BaseApplication.isChannel("xiaobawang")) {
            if (!isSilence) {
                ToastUtil.showToast(activity.getString(R.string.user_check_version_newest));
            }
            return;
        }
        // Only a weak reference is held across the asynchronous request, and the result handler
        // reads it again so a finished or collected activity is skipped.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final DialogUtil mDownloadDialog = new DialogUtil();
        // Silent checks show no waiting dialog, which is why every later dismissWaitingDialog call
        // is guarded by the same isSilence test.
        if (!isSilence) {
            mDownloadDialog.showWaitingDialog(activity, null, "正在检测最新版本", true, false, null);
        }
        // The success handler works on the returned status; the error handler only closes the
        // waiting dialog and reports -1.
        AccountApi.getInstance().checkAppUpdate(activity, Build.MODEL, 0, new Callback2<CheckAppUpdateStatus>() {
            @Override
            public void onResult(final CheckAppUpdateStatus status) {
                final Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (!TextUtils.isEmpty(status.apkUrl)) {
                        if (checkFinishCallback != null) {
                            checkFinishCallback.onResult(1);
                        }
                        long lastIgnTime = PreferenceUtils.getLong(IndexPreference.KEY_VERSION_LAST_IGNORE_TIME);
                        if (!isSilence) {
                            mDownloadDialog.dismissWaitingDialog();
                        }
                        // The forced flag is stored for every offered update, so it is cleared
                        // when the new offer is optional, while the whole status object is stored
                        // only for forced updates.
                        PreferenceUtils.setBoolean(CommonPreference.FORCE_UPDATE, status.forceUp == 1);
                        if (status.forceUp == 1) {
                            PreferenceUtils.setObject(CommonPreference.UPDATE_DATA, status);
                        }

                        // An optional update found by a silent check within 26 hours of the last
                        // dismissal is reported as ignored and nothing is shown. A forced update,
                        // a non-silent check or an expired ignore window continues: straight to
                        // download when the check came from a click, otherwise to the update
                        // dialog.
                        if (status.forceUp != 1 && isSilence && !isUpdateIgnoreExpired(lastIgnTime)) {
                            reportUpdateChoice(status, false);
                        } else {
                            if (isClick) {
                                startDownloadFlow(activity, status, mDownloadDialog);
                            } else {
                                // recordIgn is true here, so dismissing this dialog starts a new
                                // ignore window.
                                showUpdateDialogIfNeeded(mDownloadDialog, activity, status, true);
                            }
                        }

                    } else {
                        if (!isSilence) {
                            mDownloadDialog.dismissWaitingDialog();
                            DialogUtil.showToast(activity,
                                    activity.getString(R.string.user_check_version_newest), false);
                        }
                        if (checkFinishCallback != null) {
                            checkFinishCallback.onResult(0);
                        }
                    }
                }

            }
        }, new NetManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                if (!isSilence) {
                    mDownloadDialog.dismissWaitingDialog();
                }
                if (checkFinishCallback != null) {
                    checkFinishCallback.onResult(-1);
                }
            }
        });
    }

    /**
     * Sends the task id with 1 when the user chose to upgrade and 0 otherwise; no listeners are
     * attached, so the outcome of the report is not observed.
     */
    static void reportUpdateChoice(CheckAppUpdateStatus status, boolean ignoreOrUpgrade) {
        AccountApi.getInstance().reportUpdate(BaseApplication.getAppContext(), status.taskId, ignoreOrUpgrade ? 1 : 0, null, null);
    }

    static boolean isUpdateIgnoreExpired(long lastIgnorTime) {
        // True when more than 26 hours (26 * 3600 * 1000 = 93,600,000 ms) have passed since
        // lastIgnorTime; for example, a dismissal 25 hours ago gives false and keeps silent
        // optional checks quiet.
        return DateUtils.getCurrentDate().getTime() - lastIgnorTime > 26 * 3600 * 1000;
    }

    public static void showUpdateDialogIfNeeded(final DialogUtil mDownloadDialog, final Activity activity,
            final CheckAppUpdateStatus status,
            final boolean recordIgn) {
        // Returning while isUpdating is true keeps a second check from opening another dialog over
        // one already showing or over a running download.
        if (mDownloadDialog == null || activity == null || status == null || isUpdating || activity.isFinishing()) {
            return;
        }
        // The flag is set before the dialog is built, so a call arriving meanwhile is rejected by
        // the guard above.
        isUpdating = true;
        mDownloadDialog.dismissDialog();
        showUpdateDialog(mDownloadDialog, activity, status, recordIgn, false);
    }

    static void showUpdateDialog(final DialogUtil mDownloadDialog,
            final Activity activity, final CheckAppUpdateStatus status,
            final boolean recordIgn, boolean jumpBaidu) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUpdateView mUpdateView = new DialogUpdateView(activity, status.tipTitle, status.tipContent, "立即升级",
                status.tipUrl, false);
        mUpdateView.setBaiduVisibility(jumpBaidu);
        mUpdateView.setUpdateCallBack(new DialogUpdateView.UpdateCallback() {
            @Override
            public void onImageLoaded() {
            }

            @Override
            public void onActionClick(boolean close) {
                // Both branches log the same event with the current version name, but only closing
                // clears isUpdating; accepting leaves the flag set until downloadApk's result or
                // the permission denial clears it.
                if (close) { // 关闭
                    NStat.onEvent("USER_UPGRADE_VERSION", VersionUtils.getVersionName(activity));
                    mDownloadDialog.dismissViewDialog();
                    isUpdating = false;
                } else { // 立即升级
                    NStat.onEvent("USER_UPGRADE_VERSION", VersionUtils.getVersionName(activity));
                    downloadApk(activity, status, mDownloadDialog);
                    mDownloadDialog.dismissViewDialog();
                }
            }

            @Override
            public void onDismiss() {
                // Clears the flag and reports an ignore; when recordIgn is true it also stores the
                // current time, which isUpdateIgnoreExpired measures from.
                isUpdating = false;
                reportUpdateChoice(status, false);
                if (recordIgn) {
                    PreferenceUtils.setLong(IndexPreference.KEY_VERSION_LAST_IGNORE_TIME,
                            DateUtils.getCurrentDate().getTime());
                }
                mDownloadDialog.dismissViewDialog();
            }
        });

        // A forced update makes the dialog non-cancelable, so back and outside taps cannot close
        // it, and only the key listener below acts on back.
        Dialog dialog = mDownloadDialog.viewDialog(activity).view(mUpdateView).canceledOnTouchOutside(false)
                .cancelable(status.forceUp != 1).show();

        NStat.onEvent("UPDATE_DIALOG_SHOW");
        if (status.forceUp != 1) {
            // 可以忽略的版本
            mUpdateView.setCancelButton("取消");
            // Cancelling an optional update clears the flag and reports an ignore; when recordIgn
            // is true it also starts the 26-hour ignore window.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isUpdating = false;
                    reportUpdateChoice(status, false);
                    if (recordIgn) {
                        PreferenceUtils.setLong(IndexPreference.KEY_VERSION_LAST_IGNORE_TIME,
                                DateUtils.getCurrentDate().getTime());
                    }
                }
            });
        } else {
            // 强制升级时的返回按钮处理
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Requiring repeat count 0 skips auto-repeated events while back is held;
                    // refusing a forced update reports an ignore and exits the app, and returning
                    // false leaves normal key handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isUpdating = false;
                        reportUpdateChoice(status, false);
                        AppUtils.exitApp(activity);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Offers the download URL through the browser; the left button does nothing, and when
     * openBrowser returns false a failure event and a toast follow.
     */
    static void showManualUpgradeDialog(DialogUtil mDownloadDialog, final Activity activity, final String downloadUrl) {
        if (activity.isFinishing()) {
            return;
        }
        NStat.onEvent("MANUAL_UPGRADE");
        mDownloadDialog.showDialog(activity, activity.getString(R.string.common_tip),
                activity.getString(R.string.user_manual_upgrade_cancel),
                activity.getString(R.string.user_manual_upgrade_ok),
                new DialogUtil.ButtonClickListener() {

                    @Override
                    public void OnLeftButtonClick() {
                    }

                    @Override
                    public void OnRightButtonClick() {
                        if (!AppUtils.openBrowser(downloadUrl, activity)) {
                            NStat.onEvent("MANUAL_UPGRADE_FAIL");
                            ToastUtil.showToast(activity.getString(R.string.common_download_error));
                        }
                    }
                }, activity.getString(R.string.user_manual_upgrade));
    }

    /**
     * Used by click-triggered checks, which skip the update dialog; this path sets isUpdating
     * itself and creates a DialogUtil when none was passed.
     */
    static void startDownloadFlow(Activity activity, CheckAppUpdateStatus status, DialogUtil mDownloadDialog) {
        if (isUpdating || activity.isFinishing()) {
            return;
        }
        isUpdating = true;
        if (mDownloadDialog == null) {
            mDownloadDialog = new DialogUtil();
        }
        downloadApk(activity, status, mDownloadDialog);
    }

    static void downloadApk(final Activity activity,
            final CheckAppUpdateStatus status, final DialogUtil mDownloadDialog) {

        // Requests read and write access to external storage; the second action clears isUpdating
        // and shows the permission-denied message.
        PermissionHelper.requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Without mounted storage or an app external files directory, the download is
                // abandoned with an event and a toast.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || activity.getExternalFilesDir(null) == null) {
                    NStat.onEvent("UPGRADE_FAIL_NO_SDCARD");
                    ToastUtil.showToast(activity.getString(R.string.common_update_fail_no_sdcard));
                    return;
                }
                // The APK directory is emptied first, so only the new download remains there; the
                // file name embeds the expected MD5, as in homework-<md5>.apk.
                FileUtils.clearDirectory(DirectoryManager.getDirectory(DirectoryManager.DirType.APK));
                final String fileName = "homework" + "-" + status.md5 + ".apk";
                final File file = new File(DirectoryManager.getDirectory(DirectoryManager.DirType.APK),
                        fileName);

                // The upgrade choice is reported before the download starts, whatever the
                // download's outcome.
                reportUpdateChoice(status, true);

                // The title is passed for both text arguments, together with whether the update is
                // optional (forceUp != 1); the callback closes the waiting dialog and clears
                // isUpdating before choosing between install and the manual dialog.
                DownloadUtil.startDownload(activity, file, status.apkUrl, status.tipTitle, status.tipTitle,
                        status.forceUp != 1, new Callback2<Boolean>() {
                            @Override
                            public void onResult(Boolean isSuccess) {
                                mDownloadDialog.dismissWaitingDialog();
                                isUpdating = false;
                                // Three outcomes lead to the manual browser download: a failed
                                // download, a missing file or an MD5 mismatch, and an install call
                                // that returns false.
                                if (isSuccess) {
                                    // a file that is not the one offered (its MD5) is not installed
                                    if (FileUtils.fileExists(file) && FileUtils.md5(file).equalsIgnoreCase(status.md5)) {
                                        if (!AppUtils.installApk(activity, file)) {
                                            showManualUpgradeDialog(mDownloadDialog, activity, status.apkUrl);
                                        }
                                    } else {
                                        showManualUpgradeDialog(mDownloadDialog, activity, status.apkUrl);
                                    }
                                } else {
                                    showManualUpgradeDialog(mDownloadDialog, activity, status.apkUrl);
                                }
                            }
                        });
            }

        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                isUpdating = false;
                ToastUtil.showToast(activity.getString(R.string.common_update_fail_sdcard_permission_deny));

            }

        }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

    }
}
