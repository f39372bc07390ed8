package com.dradenor.permission;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;

/**
 * Opens the app's permission settings; the result comes back to the activity under the code.
 */
class PermissionRequester {
    private final Activity activity;

    PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    void request(int code) {
        AndPermission.with(activity).runtime().setting().start(code);
    }
}
