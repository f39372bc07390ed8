/*
 * Wraps AndPermission runtime requests and checks. requestPermissions asks for the given
 * permissions and forwards the granted or denied list to the matching callback, either of which
 * may be null. The has* methods answer synchronously: two go through AndPermission.hasPermissions
 * and one through a shared StandardChecker. requestPermission hands the activity and a request
 * code to PermissionRequester.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.util.List;

/**
 * Permission helper to execute permission request.
 **/
public class PermissionHelper {

    private static final PermissionChecker permissionChecker = new StandardChecker();

    public static void requestPermission(Activity activity, int code) {
        new PermissionRequester(activity).request(code);
    }

    public static void logDebug(String tag, String message) {
        // Logs only when the DEBUGSWITCH tag is loggable at VERBOSE, which Android lets you switch
        // on through the log.tag system property without rebuilding.
        if (Log.isLoggable("DEBUGSWITCH", Log.VERBOSE)) {
            Log.d(tag, message);
        }
    }

    public static void requestPermissions(Context context, final Action<List<String>> granted, final Action<List<String>> denied, String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // forward skips a null granted callback, so a caller may pass null for an
                        // outcome it ignores.
                        forward(data);
                    }

                    public void forward(List<String> data) {
                        if (granted != null) {
                            granted.onAction(data);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        forward(data);
                    }

                    public void forward(List<String> data) {
                        if (denied != null) {
                            denied.onAction(data);
                        }
                    }
                })
                .start();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * Makes the same call as hasPermissions, so both return the same answer for the same
     * arguments.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissionsViaHelper(Context context, String... permissions) {
        return permissionChecker.hasPermission(context, permissions);
    }
}
