/*
 * Receives the picked date and the clicked submit view.
 */
package com.syronix.design.picker.listener;

import android.view.View;

import java.util.Date;

public interface OnDateSelectListener {
    void onDateSelect(Date date, View v);
}
