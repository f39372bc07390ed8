/*
 * Callbacks of an action sheet: an item click with its position, or cancel.
 */
package com.syronix.design.dialog.template.sheet;

import android.view.View;

public interface SheetClickListener {
    void onItemClick(View view, int index);

    void onCancel();
}
