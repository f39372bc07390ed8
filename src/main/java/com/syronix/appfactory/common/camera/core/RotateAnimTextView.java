/*
 * Text view whose setRotate animates to an absolute angle over 200 ms. Unlike
 * CameraViewUtils.rotateView, it does not choose the shorter way round.
 */
package com.syronix.appfactory.common.camera.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Camera tip text that turns with the device.
 */
public class RotateAnimTextView extends TextView {
    public RotateAnimTextView(Context context) {
        super(context);
    }

    public RotateAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotate(int deg) {
        animate().rotation(deg).setDuration(200).start();
    }
}
