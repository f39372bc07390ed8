/*
 * The frame is kept in cropViewRect, in view coordinates. setupCropBounds rebuilds it on layout
 * changes and ratio changes, and corner drags move it. Each change redraws the view and passes the
 * rect to the listener, which GestureCropImageView uses to refit the picture. Drawing dims
 * everything outside the frame, then adds the grid, the frame and, with free-style crop on, the
 * corner marks.
 */
package com.syronix.appfactory.common.photo.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the picture: dims the outside, draws frame and grid, and with free-style
 * crop lets a corner be dragged.
 */
public class OverlayView extends View {
    /**
     * The listener receives this very object, not a copy, so a listener that keeps it should copy
     * it.
     */
    private final RectF cropViewRect = new RectF();
    private final Path dimPath = new Path();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 gives a frame filling the padded area.
     */
    private float targetAspectRatio;
    private boolean freestyleCropEnabled;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    /**
     * These counts are inner lines: 2 rows draw 2 lines, which split the frame into 3 bands.
     */
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    /**
     * -1 while no corner is being dragged. Otherwise it holds the corner index used in
     * onTouchEvent.
     */
    private int draggedCorner = -1;
    /**
     * 30 dp and 50 dp in pixels; at density 3 they are 90 and 150 px.
     */
    private final float touchThreshold;
    private final float minSize;
    OverlayViewChangeListener listener;

    interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchThreshold = 30 * density;
        minSize = 50 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        freestyleCropEnabled = enabled;
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    public void setCropGridRowCount(int count) {
        cropGridRowCount = count;
    }

    public void setCropGridColumnCount(int count) {
        cropGridColumnCount = count;
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
    }

    public void setCropGridCornerColor(int color) {
        cornerPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
    }

    /**
     * 0 uses the whole view.
     */
    void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        setupCropBounds();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame is rebuilt only when the view's bounds changed.
        if (changed) {
            setupCropBounds();
        }
    }

    /**
     * The largest frame of the target ratio that fits inside the padded view, centred.
     */
    private void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is 0, so the old frame is kept and no one is notified.
        if (width <= 0 || height <= 0) {
            return;
        }
        float frameWidth = width;
        float frameHeight = height;
        if (targetAspectRatio > 0) {
            // A padded area wider than the ratio keeps the full height and narrows the width.
            // 1000x800 with ratio 1 gives an 800x800 frame, 100 px in from the left padding.
            if (width / height > targetAspectRatio) {
                frameWidth = height * targetAspectRatio;
            } else {
                frameHeight = width / targetAspectRatio;
            }
        }
        // Centres the frame within the padded area.
        float left = getPaddingLeft() + (width - frameWidth) / 2;
        float top = getPaddingTop() + (height - frameHeight) / 2;
        cropViewRect.set(left, top, left + frameWidth, top + frameHeight);
        notifyCropRect();
    }

    private void notifyCropRect() {
        invalidate();
        if (listener != null) {
            listener.onCropRectUpdated(cropViewRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        // With even-odd filling, the inner rectangle or oval becomes a hole, so only the outside
        // is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        // The dim covers the whole view, padding included.
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            dimPath.addOval(cropViewRect, Path.Direction.CW);
        } else {
            dimPath.addRect(cropViewRect, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i <= cropGridRowCount; i++) {
                // Lines are evenly spaced. A 300 px tall frame with 2 rows gets lines at top + 100
                // and top + 200.
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i <= cropGridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
            if (freestyleCropEnabled) {
                // Each corner mark is two short lines of half the touch radius along the frame
                // edges: eight lines in all, four floats each.
                float len = touchThreshold / 2;
                RectF r = cropViewRect;
                canvas.drawLines(new float[]{
                        r.left, r.top, r.left + len, r.top, r.left, r.top, r.left, r.top + len,
                        r.right, r.top, r.right - len, r.top, r.right, r.top, r.right, r.top + len,
                        r.left, r.bottom, r.left + len, r.bottom, r.left, r.bottom, r.left, r.bottom - len,
                        r.right, r.bottom, r.right - len, r.bottom, r.right, r.bottom, r.right, r.bottom - len}, cornerPaint);
            }
        }
    }

    /**
     * Takes only touches near a corner when free-style crop is on; all others reach the picture.
     * Corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when free-style is off lets the touch reach the picture below.
        if (!freestyleCropEnabled || cropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedCorner = -1;
                float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                        cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
                for (int i = 0; i < 4; i++) {
                    // If corners are within the radius of each other, the last match in the order
                    // 0 to 3 wins.
                    if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) < touchThreshold) {
                        draggedCorner = i;
                    }
                }
                // Returning false for a touch away from the corners means the rest of that gesture
                // goes to the picture, not here.
                return draggedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (draggedCorner == -1) {
                    return false;
                }
                // The finger position is clamped to the padded area, so the frame cannot leave it.
                x = Math.max(getPaddingLeft(), Math.min(getWidth() - getPaddingRight(), x));
                y = Math.max(getPaddingTop(), Math.min(getHeight() - getPaddingBottom(), y));
                // Corners 0 and 3 move the left edge and corners 1 and 2 the right edge. Each edge
                // moves freely, so a drag does not keep the target ratio.
                if (draggedCorner == 0 || draggedCorner == 3) {
                    // Keeps the frame at least minSize wide. With right at 500 and minSize 150, a
                    // finger at 400 puts left at 350.
                    cropViewRect.left = Math.min(x, cropViewRect.right - minSize);
                } else {
                    cropViewRect.right = Math.max(x, cropViewRect.left + minSize);
                }
                if (draggedCorner == 0 || draggedCorner == 1) {
                    cropViewRect.top = Math.min(y, cropViewRect.bottom - minSize);
                } else {
                    cropViewRect.bottom = Math.max(y, cropViewRect.top + minSize);
                }
                // Every move redraws the frame and reports it, so the picture refits as the frame
                // changes.
                notifyCropRect();
                return true;
            default:
                // Up, cancel and any other action end the drag. The event counts as handled only
                // if a corner was being dragged.
                boolean handled = draggedCorner != -1;
                draggedCorner = -1;
                return handled;
        }
    }
}
