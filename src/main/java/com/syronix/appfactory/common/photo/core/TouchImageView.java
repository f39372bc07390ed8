/*
 * Every touch goes to a ScaleGestureDetector. Each scale step clamps the running zoom to the range
 * 1 to 4 and applies only the change to one matrix, around the pinch focus.
 */
package com.syronix.appfactory.common.photo.core;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view zoomed by pinching, between its minimum zoom 1 and 4.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private float currentZoom = MIN_ZOOM;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // If currentZoom is 3.5 and the step factor is 1.5, zoom is capped at 4, so the
                // factor applied is 4 / 3.5, about 1.14.
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                float factor = zoom / currentZoom;
                currentZoom = zoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always true, so the view keeps getting the rest of each gesture.
        return true;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }
}
