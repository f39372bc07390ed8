/*
 * Holds a built dialog so a DialogModifier can be run on it and its view; apply does nothing when
 * the modifier is null.
 */
package com.baidu.homework.common.ui.dialog.core;

import android.app.Dialog;
import android.view.View;

/**
 * The built dialog, as handed to a DialogModifier.
 */
public class AlertController {
    private final Dialog dialog;

    public AlertController(Dialog dialog) {
        this.dialog = dialog;
    }

    public void apply(DialogModifier modifier, View dialogView) {
        if (modifier != null) {
            modifier.customModify(this, dialogView);
        }
    }
}
