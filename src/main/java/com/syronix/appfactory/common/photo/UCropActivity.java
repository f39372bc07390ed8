/*
 * Shows an image for cropping and returns the crop result to the activity that started it.
 * onCreate binds the views and colors, reads the input and output Uris and every crop option from
 * dot-prefixed intent extras, then lays a touch-blocking view over the screen. The blocking view
 * consumes touches until the image finishes loading, and does so again while cropAndSaveImage
 * runs. Success sets RESULT_OK with the output Uri, crop ratio, offsets and size. A load or crop
 * failure sets result code 96 with the Throwable, and the activity finishes either way.
 */
package com.syronix.appfactory.common.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.homework.activity.base.BaseActivity;
import com.syronix.appfactory.R;
import com.syronix.appfactory.common.photo.crop.AspectRatio;
import com.syronix.appfactory.common.photo.crop.GestureCropImageView;
import com.syronix.appfactory.common.photo.crop.OverlayView;
import com.syronix.appfactory.common.photo.crop.TransformImageView;
import com.syronix.appfactory.common.photo.crop.UCropView;
import com.syronix.appfactory.common.photo.crop.callback.BitmapCropCallback;

import java.util.ArrayList;

/**
 * UCrop image crop activity.
 */
public class UCropActivity extends BaseActivity {

    /**
     * Used when the intent names no compression format.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Read from the intent in setupColors; they must be set before bindViews, which applies
     * logoColor and rootBackgroundColor.
     */
    private int rootBackgroundColor;
    private int activeControlsColor;
    private int logoColor;

    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private View blockingView;

    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Defaults that setupCropOptions replaces from the intent; quality also falls back to 90
     * there.
     */
    private int compressQuality = 90;
    /**
     * Replaced only by an intent array of exactly three entries.
     */
    private int[] allowedGestures = new int[]{1, 2, 3};

    /**
     * Reacts to image loading in cropImageView; rotation and scale changes are ignored.
     */
    private TransformImageView.TransformImageListener transformImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view in and makes the blocking view non-clickable, so touches reach
            // the crop controls.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            blockingView.setClickable(false);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A load failure ends the activity with the error result.
            setErrorResult(e);
            finish();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupColors, because bindViews looks up views in it.
        setContentView(R.layout.ucrop_activity_photobox);

        Intent intent = getIntent();
        // setupColors also binds the views, so it must run before loadInputFromIntent, which uses
        // cropImageView and overlayView.
        setupColors(intent);

        loadInputFromIntent(intent);
        // The view starts clickable and so blocks touches until onLoadComplete.
        addBlockingView();
        setSwipeEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cropImageView != null) {
            // Stops any running image animations once the activity is no longer visible.
            cropImageView.cancelAllAnimations();
        }
    }

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void loadInputFromIntent(Intent intent) {

        // Both Uris are required; if either is absent, the activity finishes with no result set.
        Uri inputUri = intent.getParcelableExtra(".InputUri");
        Uri outputUri = intent.getParcelableExtra(".OutputUri");

        // Options are applied before the image Uri is set, so they are in place when loading
        // begins.
        setupCropOptions(intent);


        if (inputUri != null && outputUri != null) {
            try {
                // setImageUri starts loading; completion or failure arrives through
                // transformImageListener.
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }

        } else {
            finish();
        }
    }


    private void setupCropOptions(Intent intent) {
        //init arguments
        String compressionFormatName = intent.getStringExtra(".CompressionFormatName");
        // valueOf throws for a name that is not a Bitmap.CompressFormat constant; an empty or
        // absent name keeps JPEG.
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        this.compressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;

        this.compressQuality = intent.getIntExtra(".CompressionQuality", 90);

        int[] allowedGestures = intent.getIntArrayExtra(".AllowedGestures");
        // An array of any other length is ignored and the default {1, 2, 3} stays.
        if (allowedGestures != null && allowedGestures.length == 3) {
            this.allowedGestures = allowedGestures;
        }

        // Defaults: max bitmap size 0, scale multiplier 10 and a wrap-to-bounds animation of 500.
        cropImageView.setMaxBitmapSize(intent.getIntExtra(".MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra(".MaxScaleMultiplier", 10.0F));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra(".ImageToCropBoundsAnimDuration", 500));

        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra(".FreeStyleCrop", false));

        // Overlay colors and stroke widths fall back to this app's resources when the intent has
        // none.
        overlayView.setDimmedColor(intent.getIntExtra(".DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra(".CircleDimmedLayer", false));

        overlayView.setShowCropFrame(intent.getBooleanExtra(".ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra(".CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra(".CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));

        overlayView.setShowCropGrid(intent.getBooleanExtra(".ShowCropGrid", true));
        // The grid defaults to 2 rows and 2 columns.
        overlayView.setCropGridRowCount(intent.getIntExtra(".CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra(".CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra(".CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridCornerColor(intent.getIntExtra(".CropGridCornerColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra(".CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Aspect ratio options
        float aspectRatioX = intent.getFloatExtra(".AspectRatioX", 0);
        float aspectRatioY = intent.getFloatExtra(".AspectRatioY", 0);

        int aspectRatioSelectedByDefault = intent.getIntExtra(".AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra(".AspectRatioOptions");

        // An explicit ratio wins: X 4 and Y 3 target 4:3. Otherwise the option list is used if the
        // default index lies inside it, and 0 is passed when neither applies.
        if (aspectRatioX > 0 && aspectRatioY > 0) {

            cropImageView.setTargetWidthWithHeight(aspectRatioX, aspectRatioY);
        } else if (aspectRatioList != null && aspectRatioSelectedByDefault < aspectRatioList.size()) {
            // The selected option's X divided by its Y; an option of 16 by 9 gives about 1.78.
            cropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioX() / aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioY());
        } else {
            cropImageView.setTargetAspectRatio(0.0F);
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra(".MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra(".MaxSizeY", 0);

        // A result size limit is set only when both sizes are positive.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }
        if (intent.getIntExtra(".MaxSizeX", 0) > 0
                && intent.getIntExtra(".MaxSizeX", 0) > 0) {

        } else {

        }
    }

    private void setupColors(Intent intent) {
        // Each color falls back to a resource color when the intent lacks it.
        activeControlsColor = intent.getIntExtra(".UcropColorControlsWidgetActive", ContextCompat.getColor(this, R.color.ucrop_color_active_controls_color));
        logoColor = intent.getIntExtra(".UcropLogoColor", ContextCompat.getColor(this, R.color.ucrop_color_default_logo));

        rootBackgroundColor = intent.getIntExtra(".UcropRootViewBackgroundColor", ContextCompat.getColor(this, R.color.ucrop_color_crop_background));

        // Views are bound only after the colors are read, since bindViews applies them.
        bindViews();
    }

    private void bindViews() {
        cropView = (UCropView) findViewById(R.id.ucrop);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // Registers the listener that ends blocking on load or reports a load failure.
        cropImageView.setTransformImageListener(transformImageListener);

        ((ImageView) findViewById(R.id.image_view_logo)).setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.ucrop_frame).setBackgroundColor(rootBackgroundColor);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.ucrop_frame).getLayoutParams();
        // Clears the frame's bottom margin; requestLayout below makes the change take effect.
        layoutParams.bottomMargin = 0;

        findViewById(R.id.ucrop_frame).requestLayout();

        // Done crops and saves; cancel goes back.
        findViewById(R.id.common_photo_tv_ok).setOnClickListener(this::onDoneClick);
        findViewById(R.id.cancle).setOnClickListener(this::onCancelClick);
    }


    private void onDoneClick(View v) {
        cropAndSaveImage();
    }

    private void onCancelClick(View v) {
        onBackPressed();
        // Called after onBackPressed so the closing animation is suppressed.
        overridePendingTransition(0, 0);
    }

    /**
     * Add a view which will be displayed above the whole UI
     * and be responsible for intercepting user touch events
     * when some blocking task is running in background.
     */
    private void addBlockingView() {
        // Created only if absent; it fills the photobox container and is clickable, so it consumes
        // touches.
        if (blockingView == null) {
            blockingView = new View(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            blockingView.setLayoutParams(lp);
            blockingView.setClickable(true);
        }

        ((RelativeLayout) findViewById(R.id.ucrop_photobox)).addView(blockingView);
    }

    protected void cropAndSaveImage() {
        // Blocks touches while the crop runs; the activity finishes on either success or failure.
        blockingView.setClickable(true);
        cropImageView.cropAndSaveImage(compressFormat, compressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                // The ratio is read from cropImageView when the callback arrives.
                setResultData(resultUri, cropImageView.getCropAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);


                finish();
            }

            @Override
            public void onCropFailure(Throwable t) {
                setErrorResult(t);

                finish();
            }
        });

    }

    protected void setResultData(Uri uri, float ratio, int offsetX, int offsetY, int imageWidth, int imageHeight) {


        // The caller reads the result under these keys; .OutputUri is the same key the input Uri
        // arrived under.
        setResult(RESULT_OK, new Intent()
                .putExtra(".OutputUri", uri)
                .putExtra(".CropAspectRatio", ratio)
                .putExtra(".ImageWidth", imageWidth)
                .putExtra(".ImageHeight", imageHeight)
                .putExtra(".OffsetX", offsetX)
                .putExtra(".OffsetY", offsetY));
    }

    protected void setErrorResult(Throwable throwable) {
        // Result code 96 marks an error, with the Throwable under .Error.
        setResult(96, new Intent().putExtra(".Error", throwable));
    }

}
