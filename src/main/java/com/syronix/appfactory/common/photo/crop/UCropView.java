/*
 * Stacks the gesture crop image and the crop overlay in one frame, both filling it, with the
 * overlay drawn on top because it is added second. The two are wired to each other: the image gets
 * a reference to the overlay, and every crop rectangle the overlay reports is passed on to the
 * image's setCropRect.
 */
package com.syronix.appfactory.common.photo.crop;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop image with its overlay on top; the overlay's frame is handed to the image.
 */
public class UCropView extends FrameLayout {
    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        // 16 dp converted to pixels; at density 3 the overlay is inset 48 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        overlayView.setPadding(padding, padding, padding, padding);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView.overlayView = overlayView;
        overlayView.listener = new OverlayView.OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                cropImageView.setCropRect(cropRect);
            }
        };
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
