package com.dradenor.permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.a.i;
import com.yanzhenjie.permission.a.l;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;

import java.util.List;

/**
 * Permission helper to execute permission request.
 **/
public class PermissionHelper {

    private static final l permissionHelper = new i();

    public static void requestPermission(Activity activity, int code) {
        new PermissionRequester(activity).request(code);
    }

    public static void logDebug(String tag, String message) {
        if (Log.isLoggable("DEBUGSWITCH", Log.VERBOSE)) {
            Log.d(tag, message);
        }
    }

    public static void requestPermissions(Context context, final a_2<List<String>> granted, final a_2<List<String>> denied, String... permissions) {
        b_2.a(context)
                .a()
                .a(permissions)
                .a(new a_2<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        forward(data);
                    }

                    public void forward(List<String> data) {
                        if (granted != null) {
                            granted.onAction(data);
                        }
                    }
                })
                .b(new a_2<List<String>>() {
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
                .g_();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return b_2.a(context, permissions);
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        return b_2.b(context, permissions);
    }

    public static boolean hasPermissionsViaHelper(Context context, String... permissions) {
        return permissionHelper.a(context, permissions);
    }
}
