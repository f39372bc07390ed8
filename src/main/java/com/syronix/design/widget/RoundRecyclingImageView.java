/*
 * Keeps three radii: top left, top right, and one shared by both bottom corners. On each draw it
 * clips the canvas to a rounded rectangle the size of the view before the parent draws; every
 * setter redraws through invalidate.
 */
package com.syronix.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.homework.common.net.RecyclingImageView;

/**
 * A RecyclingImageView clipped to rounded corners (pixels), each top corner settable on its own.
 */
public class RoundRecyclingImageView extends RecyclingImageView {
    private float topLeft;
    private float topRight;
    /**
     * setCornerRadius is the only setter for the bottom corners.
     */
    private float bottom;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        topLeft = topRight = bottom = radius;
        invalidate();
    }

    public void setCornerTopLeftRadius(int radius) {
        topLeft = radius;
        invalidate();
    }

    public void setCornerTopRightRadius(int radius) {
        topRight = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // Eight values, an x and y radius for each corner clockwise from top left; for example,
        // radius 16 followed by setCornerTopRightRadius(0) gives a square top-right corner.
        path.addRoundRect(rect, new float[]{topLeft, topLeft, topRight, topRight, bottom, bottom, bottom, bottom},
                Path.Direction.CW);
        // save and restore limit the clip to the image, not to anything drawn after it.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
