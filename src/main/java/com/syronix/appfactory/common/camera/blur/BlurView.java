/*
 * Plain view that holds its BlurController. setController returns that controller so setup calls
 * can be chained. BlurController.show sets the blurred bitmap as this view's background.
 */
package com.syronix.appfactory.common.camera.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the blurred backdrop that its BlurController draws.
 */
public class BlurView extends View {
    private BlurController controller;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurController setController(BlurController controller) {
        this.controller = controller;
        return controller;
    }
}
