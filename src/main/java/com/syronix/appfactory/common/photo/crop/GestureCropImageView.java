/*
 * Touches feed a scale detector and a scroll detector that move the image matrix directly. When
 * the finger lifts, wrapCropBounds animates the matrix back so the picture covers cropRect.
 * OverlayView reports the frame through setCropRect, and the first report, or the first after a
 * new picture is laid out, centres the picture scaled to fit. cropAndSaveImage snaps to a covering
 * position, maps the frame back through the inverse matrix into bitmap pixels, and cuts,
 * optionally shrinks and writes that part.
 */
package com.syronix.appfactory.common.photo.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.syronix.appfactory.common.photo.crop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The picture under the crop frame: pinch to zoom, drag to move; after each gesture it is moved
 * back to cover the frame. cropAndSaveImage cuts the framed part out of the bitmap.
 */
public class GestureCropImageView extends TransformImageView {
    /**
     * The frame in view coordinates, as the overlay last reported it. It stays empty until then,
     * and every fitting step waits for it.
     */
    private final RectF cropRect = new RectF();
    /**
     * 0 means follow the bitmap's own width to height ratio.
     */
    private float targetAspectRatio;
    /**
     * The zoom cap as a multiple of minScale. With minScale 0.5 and 10, the picture can reach
     * scale 5.
     */
    private float maxScaleMultiplier = 10f;
    /**
     * In milliseconds; 0 or less makes wrapCropBounds jump instead of animating.
     */
    private long wrapAnimDuration = 500;
    /**
     * The result is limited only when both the X and Y limits are above 0.
     */
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    /**
     * Set by placeImage and cleared in onImageLaidOut, so each new picture is centred once and
     * later frame changes only refit it.
     */
    private boolean imagePlaced;
    private ValueAnimator wrapAnimator;
    /**
     * Set by the owning layout. While it is null, ratio changes are not passed on.
     */
    OverlayView overlayView;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Only zooming in is capped here. With minScale 0.5, multiplier 10, current scale
                // 4.5 and factor 1.5, the factor becomes 5 / 4.5. Zooming out below minScale is
                // allowed and undone by wrapCropBounds on release.
                if (getCurrentScale() * factor > minScale() * maxScaleMultiplier) {
                    factor = minScale() * maxScaleMultiplier / getCurrentScale();
                }
                postScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to follow the finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        wrapAnimDuration = duration;
    }

    public void setTargetWidthWithHeight(float width, float height) {
        // For example, 16 and 9 give a ratio of about 1.78.
        setTargetAspectRatio(width / height);
    }

    /**
     * 0 means the picture's own ratio.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        // The overlay gets the resolved ratio, so 0 arrives as the bitmap's ratio. The overlay
        // recomputes its frame from it and notifies its listener.
        if (overlayView != null) {
            overlayView.setTargetAspectRatio(getTargetRatio());
        }
    }

    private float getTargetRatio() {
        // With no bitmap yet, 0 stays 0, which the overlay treats as the whole view.
        // onImageLaidOut sends the ratio again once the bitmap exists.
        if (targetAspectRatio == 0 && bitmap != null) {
            return bitmap.getWidth() / (float) bitmap.getHeight();
        }
        return targetAspectRatio;
    }

    public float getCropAspectRatio() {
        // Gives the frame's actual shape, which can differ from the target after a free-style
        // corner drag. Until a frame exists it falls back to the target ratio.
        return cropRect.height() > 0 ? cropRect.width() / cropRect.height() : getTargetRatio();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
        }
    }

    @Override
    protected void onImageLaidOut() {
        // A new picture needs placing again. The ratio is sent again now that the bitmap can
        // resolve 0, and placement happens here if the frame is already known.
        imagePlaced = false;
        setTargetAspectRatio(targetAspectRatio);
        placeImage();
    }

    /**
     * The overlay reports its frame here.
     */
    void setCropRect(RectF rect) {
        cropRect.set(rect);
        // placeImage does work only the first time. Later frame changes, such as a corner drag,
        // refit the existing picture with an animation.
        if (!placeImage()) {
            wrapCropBounds(true);
        }
    }

    private float minScale() {
        if (bitmap == null || cropRect.isEmpty()) {
            return 1f;
        }
        // The larger of the two ratios, so both sides cover the frame. A 600x400 frame on a
        // 1200x1200 bitmap gives max(0.5, 0.33) = 0.5, a 600x600 picture.
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    /**
     * Centres the picture on the frame, scaled just to cover it. Runs once per picture.
     */
    private boolean placeImage() {
        if (imagePlaced || bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        imagePlaced = true;
        float scale = minScale();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap on the frame. In the example above, x shifts to the frame's
        // centreX minus 300.
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrixValues(matrix);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch stops any running wrap animation, so the picture stays where the finger
        // catches it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        // Both detectors see every event, so one gesture can zoom and move at once.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // When the gesture ends, the picture is brought back to cover the frame.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            wrapCropBounds(true);
        }
        return true;
    }

    /**
     * Scales the picture up to cover the frame if needed and moves it so no frame edge shows
     * empty space.
     */
    private void wrapCropBounds(boolean animate) {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        final Matrix target = new Matrix(currentImageMatrix);
        float scale = getCurrentScale();
        // Scales up around the frame's centre until the current scale reaches minScale, so the
        // picture can cover the frame again.
        if (scale < minScale()) {
            target.postScale(minScale() / scale, minScale() / scale, cropRect.centerX(), cropRect.centerY());
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        target.mapRect(image);
        // At most one edge per axis can leave a gap once the picture covers the frame. If the
        // picture's left edge is at 120 and the frame's at 100, dx is -20.
        float dx = image.left > cropRect.left ? cropRect.left - image.left : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        target.postTranslate(dx, dy);
        // Used by cropAndSaveImage, which needs the final matrix at once.
        if (!animate || wrapAnimDuration <= 0) {
            setImageMatrixValues(target);
            return;
        }
        // Each of the nine matrix values moves in a straight line from the current value to the
        // target, and at t = 1 the matrix equals the target.
        final float[] from = new float[9];
        final float[] to = new float[9];
        currentImageMatrix.getValues(from);
        target.getValues(to);
        // Stops an earlier wrap so that two animators never set the matrix at once.
        cancelAllAnimations();
        wrapAnimator = ValueAnimator.ofFloat(0, 1).setDuration(wrapAnimDuration);
        wrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    values[i] = from[i] + (to[i] - from[i]) * t;
                }
                Matrix matrix = new Matrix();
                matrix.setValues(values);
                setImageMatrixValues(matrix);
            }
        });
        wrapAnimator.start();
    }

    /**
     * Cuts the framed part out of the bitmap, limits it to the max result size and writes it to
     * the output Uri. Offsets are in the source picture's pixels.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        // Any animation is stopped so the matrix cannot change during the cut.
        cancelAllAnimations();
        try {
            if (bitmap == null || cropRect.isEmpty()) {
                throw new IllegalStateException("image or crop bounds not ready");
            }
            // Makes sure the frame lies on the picture before it is mapped, without waiting for an
            // animation.
            wrapCropBounds(false);
            Matrix inverse = new Matrix();
            // The inverse takes view coordinates back to bitmap pixels.
            currentImageMatrix.invert(inverse);
            RectF area = new RectF(cropRect);
            inverse.mapRect(area);
            // Rounded and clamped to the bitmap. An area from 10.4 to 610.6 gives left 10 and
            // width 611 - 10 = 601.
            int left = Math.max(0, Math.round(area.left));
            int top = Math.max(0, Math.round(area.top));
            int width = Math.min(bitmap.getWidth(), Math.round(area.right)) - left;
            int height = Math.min(bitmap.getHeight(), Math.round(area.bottom)) - top;
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("empty crop area");
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            // Both sides shrink by the same factor so the result fits both limits. 3000x2000 with
            // limits 1000x1000 gives a scale of 1/3, so 1000x667.
            if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                    && (width > maxResultImageSizeX || height > maxResultImageSizeY)) {
                float scale = Math.min(maxResultImageSizeX / (float) width, maxResultImageSizeY / (float) height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            // A file Uri is opened as a path; any other scheme goes through the content resolver.
            try (OutputStream out = "file".equals(imageOutputUri.getScheme())
                    ? new FileOutputStream(imageOutputUri.getPath())
                    : getContext().getContentResolver().openOutputStream(imageOutputUri)) {
                if (!cropped.compress(format, quality, out)) {
                    throw new IllegalStateException("compress failed");
                }
            }
            // The width and height reported are those of the written bitmap after any downscale.
            // Left and top are multiplied by sampleSize.
            callback.onBitmapCropped(imageOutputUri, left * sampleSize, top * sampleSize, cropped.getWidth(), cropped.getHeight());
        } catch (Exception | OutOfMemoryError e) {
            callback.onCropFailure(e);
        }
    }
}
