/*
 * Makes a new CommonDialog for the given activity on every call and keeps no state.
 */
package com.syronix.design.dialog;

import android.app.Activity;

import com.baidu.homework.common.ui.dialog.CommonDialog;

public class DialogFactory {
    public CommonDialog createDialog(Activity activity) {
        return new CommonDialog(activity);
    }
}
