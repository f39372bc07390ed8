/*
 * Asks for runtime permissions in two steps. If every permission is already held, the callback's
 * onGranted runs at once; otherwise an explanation dialog is shown and the user's choice is
 * reported through onCancel or onConfirm. The dialog itself requests nothing, so the caller must
 * do the actual request in onConfirm.
 */
package com.syronix.appfactory.permission;

import android.app.Activity;

import com.baidu.homework.common.ui.dialog.CommonDialog;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.syronix.util.ActivityUtils;

public class PermissionHelper {

    /**
     * 申请权限
     *
     * @param activity    当前Activity
     * @param permissions 权限数组
     * @param message     显示提示信息
     * @param callback    结果回调
     */
    public static void requestPermission(final Activity activity, final String[] permissions,
                                         final String message, final PermissionCallback callback) {
        //Activity无效时直接返回
        if (ActivityUtils.isActivityInvalid(activity)) {
            // No callback runs for an invalid activity.
            return;
        }

        // Fully qualified because this class has the same simple name.
        if (com.dradenor.permission.PermissionHelper.hasAllPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // The dialog is neither cancelable nor closed by an outside touch, so it ends through
            // the Cancel or Allow button.
            new CommonDialog(activity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setLeftButton("取消")
                    .setRightButton("允许")
                    .setButtonClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick() {
                            if (callback != null)
                                callback.onCancel();
                        }

                        @Override
                        public void OnRightButtonClick() {
                            if (callback != null)
                                callback.onConfirm();
                        }
                    })
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .show();
        }
    }

    /**
     * 权限回调的空实现
     */
    public static class EmptyPermissionCallback implements PermissionCallback {

        @Override
        public void onGranted() {

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * onConfirm and onCancel match the Allow and Cancel buttons; onGranted means nothing needed
     * asking.
     */
    public interface PermissionCallback {
        /**
         * 授权通过后回调
         */
        void onGranted();

        void onConfirm();

        void onCancel();
    }
}
