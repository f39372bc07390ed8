package com.syronix.appfactory.common.camera.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Camera control icon that CameraViewUtils turns with the device.
 */
public class RotateAnimImageView extends ImageView {
    public RotateAnimImageView(Context context) {
        super(context);
    }

    public RotateAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
