/*
 * Shows a picture placed by a matrix. setImageUri decodes the Uri on a background worker in two
 * passes: the first reads only the size, and the second decodes at a power-of-two sample size that
 * brings the longer side to the max bitmap size or below. Back on the main thread it stores the
 * bitmap, sets it, calls onImageLaidOut for subclasses and then tells the listener.
 * currentImageMatrix is the single matrix every transform goes through. Each change is pushed back
 * with setImageMatrix so the view redraws, and postScale also reports the new scale to the
 * listener.
 */
package com.syronix.appfactory.common.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.homework.common.task.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view whose picture is placed by a matrix, loaded from a Uri in the background and sampled
 * down to the max bitmap size.
 */
public class TransformImageView extends ImageView {
    /**
     * Longer-side limit used when maxBitmapSize is 0 or negative.
     */
    private static final int DEFAULT_MAX_BITMAP_SIZE = 2048;

    /**
     * Kept as a field so postScale and postTranslate build on the current placement instead of
     * starting from identity.
     */
    protected final Matrix currentImageMatrix = new Matrix();
    protected Bitmap bitmap;
    /**
     * The inSampleSize the current bitmap was decoded with; 1 until a load succeeds, and 2 means
     * the bitmap is half the source size on each side.
     */
    protected int sampleSize = 1;
    protected Uri imageOutputUri;
    protected TransformImageListener transformImageListener;
    /**
     * Stays 0 unless set, which setImageUri treats as the 2048 default.
     */
    private int maxBitmapSize;

    public interface TransformImageListener {
        void onRotate(float currentAngle);

        void onScale(float currentScale);

        void onLoadComplete();

        void onLoadFailure(Exception e);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only with the MATRIX scale type, so without this line
        // the transforms below would have no visible effect.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /**
     * 0 keeps the default of 2048 px for the longer side.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    /**
     * Starts loading the picture: it is decoded in the background, then set on the main thread,
     * where the listener hears onLoadComplete, or onLoadFailure if it cannot be decoded.
     */
    public void setImageUri(final Uri imageUri, Uri outputUri) {
        imageOutputUri = outputUri;
        // Read once here on the calling thread, so a later setMaxBitmapSize does not affect a load
        // already running.
        final int max = maxBitmapSize > 0 ? maxBitmapSize : DEFAULT_MAX_BITMAP_SIZE;
        TaskUtils.runInBackground(new TaskUtils.AsyncWorker<Bitmap>() {
            // Shared by work and post so that post can read the sample size work settled on.
            private final BitmapFactory.Options options = new BitmapFactory.Options();
            // Written by work on failure and handed by post to onLoadFailure.
            private Exception error;

            @Override
            public Bitmap work() {
                try {
                    // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    decode(imageUri, options);
                    // A size of zero or less means the stream could not be read as an image, so it
                    // is turned into a failure here.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        throw new IOException("cannot decode " + imageUri);
                    }
                    options.inSampleSize = 1;
                    // Integer division. With a 5000x3000 source and max 2048, 5000/1 and 5000/2 =
                    // 2500 are too large, but 5000/4 = 1250 fits, so the sample size is 4.
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
                        options.inSampleSize *= 2;
                    }
                    // Second pass decodes the pixels at that sample size.
                    options.inJustDecodeBounds = false;
                    Bitmap decoded = decode(imageUri, options);
                    if (decoded == null) {
                        throw new IOException("cannot decode " + imageUri);
                    }
                    return decoded;
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            public void post(Bitmap decoded) {
                if (decoded == null) {
                    if (transformImageListener != null) {
                        transformImageListener.onLoadFailure(error);
                    }
                    return;
                }
                // sampleSize and bitmap are set before onImageLaidOut so that subclasses placing
                // the image can read them.
                sampleSize = options.inSampleSize;
                bitmap = decoded;
                setImageBitmap(decoded);
                onImageLaidOut();
                if (transformImageListener != null) {
                    transformImageListener.onLoadComplete();
                }
            }
        });
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A fresh stream is opened for each pass because the bounds pass consumes it;
        // try-with-resources closes it even when decoding throws.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Called once a bitmap is set; subclasses place it.
     */
    protected void onImageLaidOut() {
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        currentImageMatrix.getValues(values);
        // hypot of scale-x and skew-y gives the x-axis scale even under rotation: a scale of 2
        // rotated 90° has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Replaces the whole placement rather than adding to it.
     */
    protected void setImageMatrixValues(Matrix matrix) {
        currentImageMatrix.set(matrix);
        setImageMatrix(currentImageMatrix);
    }

    /**
     * Uniform scale about the point (px, py) in view coordinates, applied after the existing
     * transform.
     */
    public void postScale(float deltaScale, float px, float py) {
        currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    /**
     * Unlike postScale, this fires no listener callback.
     */
    public void postTranslate(float deltaX, float deltaY) {
        currentImageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(currentImageMatrix);
    }
}
