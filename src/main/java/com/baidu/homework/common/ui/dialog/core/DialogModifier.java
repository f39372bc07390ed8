package com.baidu.homework.common.ui.dialog.core;

import android.view.View;

/**
 * Lets a caller change a built dialog's views before it shows.
 */
public abstract class DialogModifier {
    protected abstract void customModify(AlertController controller, View dialog);
}
