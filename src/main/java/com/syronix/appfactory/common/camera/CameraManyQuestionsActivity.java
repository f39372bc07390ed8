/*
 * Runs a full-screen portrait camera screen that takes a question photo, sends it to cropping, and
 * returns the path of the resulting image file to the caller. onCreate reads the launch extras
 * and, only in the preview state, builds a CameraPreview and wires this activity into it as the
 * picture, focus, state, mode and level listener. Orientation sensor readings are snapped to
 * quarter turns in handleOrientation, which picks the search type and rotates the buttons and tips
 * without turning the window. Every photo source (in-app shot, gallery pick, or system camera
 * fallback started from onError) ends in startCrop. onActivityResult then copies the crop output
 * over the shared photo file and finishes. activityState is saved across recreation, and the
 * relaunched flag stops the preview from reopening while a launched screen holds the photo.
 */
package com.syronix.appfactory.common.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.common.log.CommonLog;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.FileUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.common.camera.blur.BlurController;
import com.syronix.appfactory.common.camera.blur.BlurView;
import com.syronix.appfactory.common.camera.core.CameraViewUtils;
import com.syronix.appfactory.common.camera.core.RotateAnimImageView;
import com.syronix.appfactory.common.camera.core.RotateAnimTextView;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.common.photo.crop.CropHelper;
import com.syronix.appfactory.common.photo.crop.UCrop;
import com.dradenor.permission.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraManyQuestionsActivity extends BaseActivity
        implements CameraCallbacks.PictureListener,
        CameraCallbacks.PreviewListener,
        CameraCallbacks.FocusListener,
        CameraCallbacks.OrientationListener,
        CameraCallbacks.CameraStateListener {

    static CommonLog logger
            = CommonLog.getLog("CameraManyQuestionsActivity");
    private static final int screenWidth = ScreenUtil.getScreenWidth();
    private static final int screenHeight = ScreenUtil.getScreenHeight();
    public static final int bottomBarHeight = ScreenUtil.dp2px(120.0f);

    /**
     * The activity itself only assigns the preview and system-camera states; any of the three
     * values can come back from the saved instance state in onCreate.
     */
    private static final int ACTIVITY_STATE_PREVIEW = 0;
    private static final int ACTIVITY_STATE_SYSTEM_CAMERA = 1;
    private static final int ACTIVITY_STATE_RESULT = 2;
    private static final String STATE_ACTIVITY_ACTION = "STATE_ACTIVITY_ACTION";
    public static final String INPUT_ORITATION = "INPUT_ORITATION";
    private static final int TYPE_ONLY_ONE = 2; // 拍单题
    private static final int TYPE_ONLY_PAGE = 1; // 拍整页
    /**
     * TYPE_MUTI is forced in bindViews when mode change is unsupported, and showModeTitle shows no
     * title for it.
     */
    private static final int TYPE_MUTI = 0;
    private static final int TYPE_ONLY_MATH = 5;//口算批改

    public static final String INPUT_PHOTO_ID = "INPUT_PHOTO_ID";
    public static final String INPUT_SINGLE_TYPE = "INPUT_SINGLE_TYPE";
    public static final String INPUT_NEED_TIP = "INPUT_NEED_TIP";
    public static final String INPUT_BOTTOM_TIP = "INPUT_BOTTOM_TIP";
    public static final String IS_FROM_WORD_SEARCH = "IS_FROM_WORD_SEARCH";
    public static final String INPUT_SEARCH_TYPE = "INPUT_SEARCH_TYPE";
    public static final String INPUT_SCAN_CODE_SHOW = "INPUT_SCAN_CODE_SHOW";
    public static final String INPUT_SCAN_CODE_BOOK_ID = "INPUT_SCAN_CODE_BOOK_ID";
    public static final String INPUT_SUPPROT_CHANGE = "INPUT_SUPPROT_CHANGE";
    public static final String INPUT_TYPE = "INPUT_TYPE";

    // rotation of the controls for each search mode
    private static SparseArray<Integer> rotationByMode = new SparseArray<Integer>() {
        {
            this.put(CameraManyQuestionsActivity.TYPE_ONLY_PAGE, 0);
            this.put(CameraManyQuestionsActivity.TYPE_ONLY_ONE, 0);
            // Modes 3 and 4 are the single-question types chosen when the device is held at 270
            // and 90 degrees; their controls turn by 90 and 270 degrees respectively.
            this.put(3, 90);
            this.put(4, 270);
            this.put(CameraManyQuestionsActivity.TYPE_ONLY_MATH, 0);
        }
    };
    // bottom tip
    private RotateAnimImageView askTips;
    private RotateAnimTextView askTipsLandscape;
    private RotateAnimTextView askTipsClockwise;


    private RelativeLayout controlBar;

    // title
    private RotateAnimTextView singleManyToast;
    private TextView manyFirstToast;

    // tip
    private TextView flashLeftTip;
    private TextView flashRightTip;

    private int scanCodeBookId;
    /**
     * Last sensor reading rounded to a multiple of 90 in the range 0 to 270, written only by
     * handleOrientation.
     */
    private int snappedOrientation;
    private String permissionUrl;
    private String bottomTip;
    private String tipImage;
    private CameraTakeLayout takeLayout;
    /**
     * Decides in onCreate whether the camera UI is built; saved in onSaveInstanceState so a
     * recreated activity keeps it.
     */
    private int activityState = ACTIVITY_STATE_PREVIEW;
    CameraPreview cameraPreview = null;
    private ImageView focusImage = null;
    private Animation focusAnimation = null;
    private View galleryTipView = null;
    private View levelGuide = null;
    private ImageView levelImage;
    private TextView levelText;
    /**
     * True only while onLowLight is showing the blinking light tip.
     */
    private boolean torchTip = false;
    private int searchType = TYPE_MUTI;
    /**
     * Cleared once the activity falls back to the system camera, after which capture() ignores the
     * shutter control and the volume keys.
     */
    private boolean captureEnabled = true;
    /**
     * Posted by showToastWithRotation and removed before each new post, so only the latest title's
     * timer can hide the toast.
     */
    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (singleManyToast != null) {
                singleManyToast.setVisibility(View.GONE);
            }
        }
    };
    /**
     * True means single-question shooting, where the device orientation chooses between
     * TYPE_ONLY_ONE, 3 and 4; false means the search type only changes through switchMode.
     */
    private boolean singleType = true;
    /**
     * -1 means no orientation has been accepted yet, which makes handleOrientation take the first
     * reading whatever its distance.
     */
    private int lastOrientation = -1;
    private OrientationEventListener orientationListener = null;
    /**
     * Side of the square focus indicator in pixels; bindViews replaces this default with 80dp
     * before the indicator is sized.
     */
    private int focusSize = 200;
    private PhotoCaptureHelper.CameraSource photoSource = null;
    private boolean focusFlag = false;
    private boolean needTip = true;
    private boolean fromWordSearch = false;
    private boolean showScanCode = false;
    /**
     * Consecutive failed focus attempts, reset to zero by the first success.
     */
    private int focusFailCount = 0;
    private long lastCaptureTime = 0;
    /**
     * While set, updateTipLayout leaves the bottom tip as it is, and the gallery button hides
     * galleryTipView before opening the picker.
     */
    boolean tipShowing = false;
    private boolean showGallery = true;

    private BlurController blurController;
    private BlurView blurView;
    private ImageView blurImageView;
    private ViewGroup rootLayout;
    /**
     * Holds the fade-in, hold and fade-out animators in the order animatorSet plays them.
     */
    private List<Animator> animators = new ArrayList<>();
    private AnimatorSet animatorSet = new AnimatorSet();
    private ValueAnimator fadeInAnimator;
    private ValueAnimator holdAnimator;
    private ValueAnimator fadeOutAnimator;
    /**
     * Read from INPUT_SUPPROT_CHANGE. When false, mode titles and frame-driven mode switches are
     * suppressed.
     */
    private boolean supportsModeChange = true;

    public boolean canSwitchMode() {
        return supportsModeChange;
    }

    /**
     * Set whenever a mode title is shown, because showing a title also hides the level guide.
     */
    private boolean levelGuideDismissed = true;

    private boolean unusedFlagOne = true;
    private int unusedValue = 0;

    /**
     * Builds the base launch intent for multi-question shooting with mode change turned off. It
     * sets no INPUT_SEARCH_TYPE, so onCreate falls back to TYPE_ONLY_ONE before bindViews forces
     * TYPE_MUTI.
     */
    public static Intent createIntent(Context context, PhotoCaptureHelper.CameraSource source, boolean updateLastScanCodeTime, boolean singleType) {
        Intent localIntent = new Intent(context, CameraManyQuestionsActivity.class);
        localIntent.putExtra(INPUT_ORITATION, 1);
        localIntent.putExtra(INPUT_PHOTO_ID, source.name());
        localIntent.putExtra(INPUT_SCAN_CODE_SHOW, updateLastScanCodeTime);
        localIntent.putExtra(INPUT_SCAN_CODE_BOOK_ID, 0);
        localIntent.putExtra(INPUT_SINGLE_TYPE, singleType);
        localIntent.putExtra(INPUT_SUPPROT_CHANGE, false);
        localIntent.putExtra(INPUT_TYPE, TYPE_MUTI);
        return localIntent;
    }

    /**
     * Same as createIntent in single-question form without scan code, plus INPUT_NEED_TIP set to
     * false.
     */
    public static Intent createIntentNoTip(Context context, PhotoCaptureHelper.CameraSource source) {
        Intent localIntent = createIntent(context, source, false, true);
        localIntent.putExtra(INPUT_NEED_TIP, false);
        return localIntent;
    }

    /**
     * Adds the bottom tip only when the text is non-empty, so a null or empty text leaves the tip
     * extra absent and getBottomTipText returns an empty string.
     */
    public static Intent createIntentWithTip(Context context, PhotoCaptureHelper.CameraSource source, String contentText) {
        Intent localIntent = createIntentNoTip(context, source);
        if (!TextUtils.isEmpty(contentText)) {
            localIntent.putExtra(INPUT_BOTTOM_TIP, contentText);
        }
        return localIntent;
    }

    /**
     * Stores the permission URL under the key that onCreate passes to
     * CameraPreview.setPermissionUrl.
     */
    public static Intent createIntentWithPermission(Context context, PhotoCaptureHelper.CameraSource source, String contentText, String permissionUrl) {
        Intent localIntent = createIntentWithTip(context, source, contentText);
        localIntent.putExtra("INPUT_LIVE_PERMISSION_URL", permissionUrl);
        return localIntent;
    }

    /**
     * Sets the extras by literal keys equal to the INPUT_ constants, leaving the scan-code,
     * search-type and tip extras to onCreate's defaults.
     */
    public static Intent createSingleIntent(Context context, PhotoCaptureHelper.CameraSource source) {
        Intent localIntent = new Intent(context, CameraManyQuestionsActivity.class);
        localIntent.putExtra("INPUT_ORITATION", 1);
        localIntent.putExtra("INPUT_PHOTO_ID", source.name());
        localIntent.putExtra("INPUT_SINGLE_TYPE", true);
        localIntent.putExtra("INPUT_SUPPROT_CHANGE", false);
        return localIntent;
    }

    /**
     * Stored under show_gallery. When false, bindViews makes the gallery button invisible while it
     * keeps its place in the layout.
     */
    public static Intent createIntentWithGallery(Context context, PhotoCaptureHelper.CameraSource source, boolean showGallery) {
        Intent localIntent = createSingleIntent(context, source);
        localIntent.putExtra("show_gallery", showGallery);
        return localIntent;
    }

    public static Intent createIntentWithBottomTip(Context context, PhotoCaptureHelper.CameraSource source, boolean showGallery, String bottomText) {
        Intent localIntent = createIntentWithGallery(context, source, showGallery);
        localIntent.putExtra("INPUT_BOTTOM_TIP", bottomText);
        return localIntent;
    }

    /**
     * Each builder in this chain adds one extra on top of the previous one; INPUT_NEED_TIP here is
     * the last value written.
     */
    public static Intent createIntentFull(Context context, PhotoCaptureHelper.CameraSource source, boolean showGallery, String bottomText, boolean needTip) {
        Intent localIntent = createIntentWithBottomTip(context, source, showGallery, bottomText);
        localIntent.putExtra("INPUT_NEED_TIP", needTip);
        return localIntent;
    }


    /**
     * Saves only activityState. onCreate restores it to decide whether to rebuild the camera UI or
     * to wait for the system camera result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_ACTIVITY_ACTION", activityState);
    }

    /**
     * Finishes at once without a photo-source name. Otherwise it reads every launch option into
     * fields, then builds the preview and controls only when the restored state is preview. In the
     * other states no layout is set and cameraPreview and orientationListener stay null, which
     * later lifecycle methods check for.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("INPUT_PHOTO_ID"))) {
            finish();
            return;
        }
        // Enum valueOf throws IllegalArgumentException for a name that is not a CameraSource
        // constant.
        photoSource = PhotoCaptureHelper.CameraSource.valueOf(intent.getStringExtra("INPUT_PHOTO_ID"));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Defaults to 1 when absent and is stored globally through CameraUtils.setCameraMode;
        // onConfigurationChanged later compares against it.
        int cameraMode = intent.getIntExtra(INPUT_ORITATION, 1);
        needTip = intent.getBooleanExtra(INPUT_NEED_TIP, true);
        fromWordSearch = intent.getBooleanExtra(IS_FROM_WORD_SEARCH, false);
        showScanCode = intent.getBooleanExtra(INPUT_SCAN_CODE_SHOW, false);
        scanCodeBookId = intent.getIntExtra(INPUT_SCAN_CODE_BOOK_ID, 0);
        showGallery = intent.getBooleanExtra("show_gallery", true);
        // Without INPUT_SEARCH_TYPE this starts as single question. bindViews may still override
        // it when mode change is off.
        searchType = intent.getIntExtra(INPUT_SEARCH_TYPE, TYPE_ONLY_ONE);
        singleType = intent.getBooleanExtra(INPUT_SINGLE_TYPE, true);
        supportsModeChange = intent.getBooleanExtra(INPUT_SUPPROT_CHANGE, true);
        CameraUtils.setCameraMode(cameraMode);
        activityState = ACTIVITY_STATE_PREVIEW;
        permissionUrl = intent.getStringExtra("INPUT_LIVE_PERMISSION_URL");
        bottomTip = intent.getStringExtra(INPUT_BOTTOM_TIP);
        tipImage = intent.getStringExtra("tipImg");
        // Done after the default so that a recreated activity keeps the state it had when it was
        // destroyed.
        if (savedInstanceState != null) {
            activityState = savedInstanceState.getInt(STATE_ACTIVITY_ACTION);
        }
        if (isPreviewState()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.common_activity_camera_many_questions);
            cameraPreview = new CameraPreview(this, photoSource);
            cameraPreview.setPermissionUrl(permissionUrl);
            ViewGroup previewContainer = (ViewGroup) findViewById(R.id.preview);
            // The preview must be attached and its callbacks set before bindViews, which calls
            // setModes and setModeType on it.
            previewContainer.addView(cameraPreview);
            cameraPreview.setFocusCallback(this);
            cameraPreview.setPictureTakenCallback(this);
            cameraPreview.setCameraStatusCallback(this);
            cameraPreview.setCameraSearchModeCallback(this);
            cameraPreview.setPhoneLevelCallback(this);
            // This photo file is shared: onPictureSaved returns it, picked images are copied into
            // it, and the crop result is copied back over it.
            cameraPreview.setPhotoPath(PhotoFiles.getPhotoFile(photoSource).getAbsolutePath());

            rootLayout = (ViewGroup) findViewById(R.id.cacmq_root);
            blurView = (BlurView) findViewById(R.id.camera_blur_view);
            blurImageView = (ImageView) findViewById(R.id.cacmq_blur_bitmap);
            float radius = ScreenUtil.dp2px(2.0F);
            // The blur view and its overlay root are shown only during playEnterAnimation and
            // hidden again when animatorSet ends.
            blurController = new BlurController(blurView, rootLayout);
            blurView.setController(blurController).setRadius(radius);

            bindViews();

            initAnimators();
            // Created here but enabled only in onResume and disabled in onStop, so sensor updates
            // arrive only while the activity is visible.
            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    handleOrientation(orientation);
                }
            };
        }

        setSwipeEnabled(false);
    }

    /**
     * From API 24 on, restarts the camera when the activity is in multi-window mode, since the
     * preview surface can change size there.
     */
    private void adjustForMultiWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.isInMultiWindowMode() && this.cameraPreview != null) {
                this.cameraPreview.restartCamera();
            }
        }
    }

    /**
     * On foldable devices the orientation is handled again and the preview restarted only when the
     * new configuration orientation equals the camera mode set in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.adjustForMultiWindow();
        if (DeviceUtils.isFoldableDevice()) {
            if (newConfig.orientation == CameraUtils.cameraMode) {
                this.handleOrientation(newConfig.orientation);
                this.cameraPreview.restartPreview();
            }
        }
    }

    /**
     * Releases the camera and detaches the take layout's listener. Both are null-checked because
     * non-preview states never create them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.closeCamera();
        }
        if (takeLayout != null) {
            takeLayout.clearListener();
        }
    }

    /**
     * Finds and configures every control of the preview layout, derives singleType from
     * searchType, and installs the click handlers. It must run after cameraPreview exists, because
     * several steps call into it directly.
     */
    private void bindViews() {
        controlBar = (RelativeLayout) findViewById(R.id.camera_control_bar);
        controlBar.setOnClickListener(null);
        takeLayout = (CameraTakeLayout) findViewById(R.id.camera_type_container);
        // The modes must be set before the listener, which reads them.
        takeLayout.setModeAndTitles(CameraDefaults.getDefaultIntValues(), CameraDefaults.getDefaultStringValues());
        takeLayout.setModeChangedListener(new CameraTakeLayout.ModeChangeListener() {
            @Override
            public void onModeChanged(int type) {
                cameraPreview.setModeType(type);
            }

            @Override
            public void onModeClicked(int type) {
                capture();
            }
        });
        // Passes the modes the take layout now holds to the preview, so both work from the same
        // list.
        if (cameraPreview != null) {
            cameraPreview.setModes(takeLayout.getModes());
        }

        cameraPreview.setModeType(searchType);
        // Only TYPE_ONLY_ONE counts as single type. A later forced switch to TYPE_MUTI does not
        // change this value.
        singleType = searchType == TYPE_ONLY_ONE;
        askTips = findViewById(R.id.camera_fl_ask_tips);
        askTipsLandscape = findViewById(R.id.camera_fl_ask_tips_landscape);
        askTipsClockwise = findViewById(R.id.camera_fl_ask_tips_clockwise_landscape);
        loadTipImage(askTips);
        askTipsLandscape.setText(getBottomTipText());
        askTipsClockwise.setText(getBottomTipText());

        singleManyToast = findViewById(R.id.camera_single_many_toast);
        manyFirstToast = findViewById(R.id.camera_many_first_toast);

        flashLeftTip = (TextView) findViewById(R.id.flash_left_tip_landscape);
        flashRightTip = (TextView) findViewById(R.id.flash_right_tip_clockwise_landscape);
        // Without mode change, this forces TYPE_MUTI. singleType was
        // computed above and is not recomputed after this reset.
        if (!supportsModeChange) {
            searchType = TYPE_MUTI;
            singleManyToast.setVisibility(View.GONE);
        }

        focusSize = ScreenUtil.dp2px(80.0f);

        // Word-search launches hide both the gallery and flash buttons entirely.
        if (fromWordSearch) {
            findViewById(R.id.gallery).setVisibility(View.GONE);
            findViewById(R.id.flash).setVisibility(View.GONE);
        }

        if (!showGallery) {
            findViewById(R.id.gallery).setVisibility(View.INVISIBLE);
        }

        focusImage = (ImageView) findViewById(R.id.focus_image);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(focusSize, focusSize);
        focusImage.setLayoutParams(params);
        // fillAfter keeps the indicator at the animation's last frame until onFocusReset clears
        // it.
        focusAnimation = AnimationUtils.loadAnimation(this, R.anim.focusing);
        focusAnimation.setFillAfter(true);

        // Destroys the preview surface before leaving, and cancels the default transition so the
        // screen closes without animation.
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.surfaceDestroyed(null);
                onBackPressed();
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the gallery tip, restores the bottom tip and opens the gallery; the
                // picked picture comes back as request 101.
                if (tipShowing && galleryTipView != null) {
                    galleryTipView.setVisibility(View.GONE);
                    tipShowing = false;
                    askTips.setVisibility(View.VISIBLE);

                }
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
            }
        });
        // Toggles between camera ids 0 and 1, but moves to 1 only when hasCameraFacing(1) reports
        // such a camera; from any non-zero id it goes back to 0.
        findViewById(R.id.switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraPreview != null) {
                    if (cameraPreview.getCameraId() == 0) {
                        if (cameraPreview.hasCameraFacing(1)) {
                            cameraPreview.switchCamera(1);
                        }
                    } else {
                        cameraPreview.switchCamera(0);
                    }
                }

            }
        });
        // Toggles the flash, then reads the mode back to choose the icon, so the icon follows the
        // mode the preview actually accepted.
        findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.toggleFlash();
                String newFlashMode = cameraPreview.getFlashMode();
                if (newFlashMode != null) {
                    // Mode off uses the selector drawable. Any other mode looks up a drawable
                    // named camera_flash_ plus the mode, and getIdentifier returns 0 when no such
                    // drawable exists.
                    int resource = "off".equals(newFlashMode) ?
                            R.drawable.camera_flash_selector :
                            getResources().getIdentifier("drawable/camera_flash_" + newFlashMode, null, getApplicationContext().getPackageName());
                    ((RotateAnimImageView) v).setImageResource(resource);
                    // Torch lights the scene, so the low-light tip is hidden through
                    // onLowLight(false).
                    if ("torch".equals(newFlashMode)) {
                        onLowLight(false);
                    }
                }
            }
        });
        // Shows the starting mode title unrotated, since no orientation has been read yet.
        showModeTitle(0);
        askTips.setVisibility(View.VISIBLE);
        levelGuide = findViewById(R.id.cacmq_level_guide);
        levelImage = (ImageView) findViewById(R.id.cacmq_level_img);
        levelText = (TextView) findViewById(R.id.cacmq_level_text);
        // Only multi-question types need refreshMode here to set rotation and tips. The single
        // type gets these from the first orientation update in onResume.
        if (supportsModeChange) {
            if (!singleType) {
                refreshMode();
            }
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it updates the take layout, rotations and
     * tips before starting the blur transition, so the new title is in place as the overlay fades.
     */
    private void switchMode(int mode, Bitmap bitmap) {
        if (searchType != mode) {
            searchType = mode;
            takeLayout.setModeValue(searchType);
            refreshMode();
            playEnterAnimation(bitmap);
        }

    }

    /**
     * Builds a 400 ms transition: 100 ms rising from 0 to 1000, a 200 ms hold at 1000, and 100 ms
     * falling back to 0. Each value divided by 1000 becomes the alpha of the blur view and overlay
     * root.
     */
    private void initAnimators() {
        fadeInAnimator = ValueAnimator.ofFloat(0, 1000f);
        fadeInAnimator.setDuration(100);
        fadeInAnimator.setInterpolator(new LinearInterpolator());

        holdAnimator = ValueAnimator.ofFloat(1000f, 1000f);
        holdAnimator.setDuration(200);
        holdAnimator.setInterpolator(new LinearInterpolator());

        fadeOutAnimator = ValueAnimator.ofFloat(1000f, 0);
        fadeOutAnimator.setDuration(100);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, an animated value of 250 gives an alpha of 0.25 on both views.
                float percent = (float) animation.getAnimatedValue();
                float result = percent / 1000;
                blurView.setAlpha(result);
                rootLayout.setAlpha(result);
            }
        };

        fadeInAnimator.addUpdateListener(updateListener);
        holdAnimator.addUpdateListener(updateListener);
        fadeOutAnimator.addUpdateListener(updateListener);

        animators.add(fadeInAnimator);
        animators.add(holdAnimator);
        animators.add(fadeOutAnimator);

        // Sequential play means fadeOut starts only after holdAnimator ends. The listener hides
        // both views once the whole set finishes.
        animatorSet.playSequentially(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blurView.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shows the given camera frame blurred over the preview and fades it out. Returns silently
     * when the frame or any overlay view, controller or animator is missing.
     */
    private void playEnterAnimation(Bitmap bitmap) {
        if (rootLayout == null || blurImageView == null || blurView == null || animatorSet == null || blurController == null || bitmap == null) {
            return;
        }
        // The frame is turned 90 degrees before display. If rotateBitmap throws, the exception is
        // ignored and the unrotated frame is used.
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        try {
            bitmap = rotateBitmap(bitmap, matrix, 4);
        } catch (Exception e) {
        }
        rootLayout.setVisibility(View.VISIBLE);
        blurImageView.setBackground(new BitmapDrawable(bitmap));
        blurView.setVisibility(View.VISIBLE);
        blurController.show();
        animatorSet.start();
    }

    /**
     * Tries to create a bitmap from the whole source with the matrix applied. Each
     * OutOfMemoryError adds a half-size scale to the matrix and uses up one of retryCount
     * attempts, and once the count reaches zero a plain Exception is thrown. With 4 attempts the
     * output can shrink to 1/16 of the size on each side.
     */
    Bitmap rotateBitmap(Bitmap bitmap, Matrix matrix, int retryCount) throws Exception {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        while (retryCount > 0) {
            try {
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            } catch (OutOfMemoryError e) {
                matrix.postScale(0.5f, 0.5f);
                retryCount--;
                rotateBitmap(bitmap, matrix, retryCount);
            }
        }
        throw new Exception();
    }

    /**
     * Cancels any pending hide before showing the new text, so a title shown within 400 ms of
     * another gets its own full 400 ms.
     */
    private void showToastWithRotation(String text, int rotation) {
        if (singleManyToast != null) {
            singleManyToast.removeCallbacks(hideToastRunnable);
            singleManyToast.setText(text);
            singleManyToast.setVisibility(View.VISIBLE);
            singleManyToast.setRotate(rotation);
            singleManyToast.postDelayed(hideToastRunnable, 400);
        }
        if (levelGuide != null) {
            levelGuideDismissed = true;
            levelGuide.setVisibility(View.GONE);
        }
    }

    /**
     * In single type, maps the last snapped orientation to a search type: 270 to 3, 90 to 4,
     * anything else to TYPE_ONLY_ONE. It then rotates the buttons by the mode's angle and redraws
     * the tips with a title.
     */
    private void refreshMode() {
        if (singleType) {
            if (lastOrientation == 270) {
                searchType = 3;
            } else if (lastOrientation == 90) {
                searchType = 4;
            } else {
                searchType = TYPE_ONLY_ONE;
            }
        }
        int rotation = 0;
        // For example, lastOrientation 270 gives searchType 3, which maps to a 90 degree rotation
        // of the buttons.
        if (rotationByMode != null && searchType >= 0) {
            rotation = (int) rotationByMode.get(searchType);
        }
        applyRotation(rotation);
        updateTipLayout(rotation, true);
    }

    /**
     * Rotates the four round buttons by the same angle. Multi-window mode (API 24+) forces 0, so
     * the controls stay upright in a split screen.
     */
    private void applyRotation(int rotation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                rotation = 0;
            }
        }
        RotateAnimImageView flashView = (RotateAnimImageView) findViewById(R.id.flash);
        CameraViewUtils.rotateView(flashView, rotation);
        CameraViewUtils.rotateView((RotateAnimImageView) findViewById(R.id.cancle), rotation);
        CameraViewUtils.rotateView((RotateAnimImageView) findViewById(R.id.gallery), rotation);
        CameraViewUtils.rotateView((RotateAnimImageView) findViewById(R.id.switch_camera), rotation);
    }

    /**
     * Chooses which of the three bottom tips is visible for the current mode. The portrait tip is
     * used for any type other than 3 and 4, and for every type in multi-window mode. animate
     * controls whether the mode title is shown as well.
     */
    private void updateTipLayout(int rotation, boolean animate) {
        if (animate) {
            showModeTitle(rotation);
        }
        if (singleType) {
            manyFirstToast.setVisibility(View.GONE);
            if (searchType == 4) {
                askTips.setVisibility(View.GONE);
                askTipsLandscape.setVisibility(View.VISIBLE);
                // The margin needs the tip's measured width, which is known only after layout, so
                // it is set in a posted runnable.
                askTipsLandscape.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) askTipsLandscape.getLayoutParams();
                        params.leftMargin = ScreenUtil.dp2px(50.0f) - askTipsLandscape.getMeasuredWidth() / 2;
                        askTipsLandscape.setLayoutParams(params);
                    }
                });
                askTipsClockwise.setVisibility(View.GONE);
            } else if (searchType == 3) {
                askTips.setVisibility(View.GONE);
                askTipsLandscape.setVisibility(View.GONE);
                askTipsClockwise.setVisibility(View.VISIBLE);
                askTipsClockwise.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) askTipsClockwise.getLayoutParams();
                        params.rightMargin = ScreenUtil.dp2px(40.0f) - askTipsClockwise.getMeasuredWidth() / 2;
                        askTipsClockwise.setLayoutParams(params);
                    }
                });
            } else {
                if (!tipShowing) {
                    loadTipImage(askTips);
                    askTips.setVisibility(View.VISIBLE);
                }
                askTipsLandscape.setVisibility(View.GONE);
                askTipsClockwise.setVisibility(View.GONE);
            }
            // Runs after the branch above, so in multi-window mode the portrait tip wins whatever
            // the search type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInMultiWindowMode()) {
                    askTips.setVisibility(View.VISIBLE);
                    askTipsLandscape.setVisibility(View.GONE);
                    askTipsClockwise.setVisibility(View.GONE);
                }
            }
        } else {
            if (!tipShowing) {
                loadTipImage(askTips);
                askTips.setVisibility(View.VISIBLE);
            }
            manyFirstToast.setVisibility(View.GONE);
            askTipsLandscape.setVisibility(View.GONE);
            askTipsClockwise.setVisibility(View.GONE);
        }
    }

    /**
     * Shows no title when mode change is unsupported. Otherwise single type shows the
     * single-question title, and the page and math types show their own titles.
     */
    private void showModeTitle(int rotation) {
        if (!supportsModeChange) {
            return;
        }
        if (singleType) {
            showToastWithRotation("拍单题", rotation);
        } else {
            if (searchType == TYPE_ONLY_PAGE) {
                showToastWithRotation("拍整页", rotation);
            } else if (searchType == TYPE_ONLY_MATH) {
                showToastWithRotation("口算批改", rotation);
            }
        }
    }

    /**
     * Combines the last snapped device orientation with the display rotation to get the
     * counter-rotation for the controls. Any exception leaves the rotation at 0.
     */
    private void updateRotation() {
        int rotation = 0;
        try {
            WindowManager manager = getWindowManager();
            int windowRotation = manager.getDefaultDisplay().getRotation();
            int windowRotationDegree = 0;
            switch (windowRotation) {
                case Surface.ROTATION_270:
                    windowRotationDegree = 270;
                    break;
                case Surface.ROTATION_0:
                    windowRotationDegree = 0;
                    break;
                case Surface.ROTATION_90:
                    windowRotationDegree = 90;
                    break;
                case Surface.ROTATION_180:
                    windowRotationDegree = 180;
                    break;
            }
            // For example, lastOrientation 90 with display rotation 0 gives (360 - 90) % 360 =
            // 270, and lastOrientation 0 gives 360 % 360 = 0.
            rotation = (360 - (lastOrientation + windowRotationDegree) % 360) % 360;
        } catch (Exception e) {
        }

        // Buttons are only counter-rotated for single type in camera mode one without
        // INPUT_FIX_PORTRAIT. Tips are rotated whenever INPUT_FIX_PORTRAIT is absent.
        if (CameraUtils.isCameraModeOne() && !getIntent().hasExtra("INPUT_FIX_PORTRAIT") && singleType) {
            applyRotation(rotation);
        }
        if (!getIntent().hasExtra("INPUT_FIX_PORTRAIT")) {
            updateTipLayout(rotation, false);
        }
    }

    /**
     * Forwards raw readings to the preview in camera mode one. It accepts a reading only when it
     * is more than 60 degrees from the last accepted orientation, then snaps it to a quarter turn
     * and, in single type, picks the matching search type.
     */
    void handleOrientation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (CameraUtils.isCameraModeOne()) {
            cameraPreview.setDeviceOrientation(orientation);
        }
        // The difference is taken around the circle. For example, 350 against 0 gives 350, which
        // becomes 10, so the reading is ignored as noise.
        int newDiff = Math.abs(orientation - lastOrientation);
        if (newDiff > 180) {
            newDiff = 360 - newDiff;
        }
        if (newDiff > 60 || lastOrientation == -1) {
            // Rounds to the nearest multiple of 90. 100 becomes 145 / 90 * 90 = 90, and 320
            // becomes 360, which the modulo below turns into 0.
            orientation = (orientation + 45) / 90 * 90;
            snappedOrientation = orientation % 360;
            if (snappedOrientation != lastOrientation) {
                lastOrientation = snappedOrientation;
                // Upside-down portrait (180) uses the same single-question type as upright
                // portrait.
                if (snappedOrientation == 0 || snappedOrientation == 180) {
                    if (singleType) {
                        searchType = TYPE_ONLY_ONE;
                    }
                } else {
                    if (singleType) {
                        if (snappedOrientation == 270) {
                            searchType = 3;
                        } else {
                            searchType = 4;
                        }
                    }
                }
                updateRotation();
            }
        }
    }

    /**
     * Shows a text on the shared toast view and schedules its own hide after timeMillis, without
     * cancelling hides posted by earlier calls.
     */
    private void showTimedToast(String text, long timeMillis) {
        final TextView toast = (TextView) findViewById(R.id.camera_toast);
        if (toast != null) {
            toast.setText(text);
            toast.setVisibility(View.VISIBLE);
            toast.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.setVisibility(View.GONE);
                    }
                }
            }, timeMillis);
        }
    }

    /**
     * Used by the shutter mode click and both volume keys. It records the capture time and lets
     * the preview take the picture, with the shutter sound muted in multi-window mode.
     */
    void capture() {
        if (!captureEnabled) {
            return;
        }
        if (cameraPreview != null) {
            lastCaptureTime = System.currentTimeMillis();
            boolean playSound = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode();
            cameraPreview.takePicture(playSound);
        }
    }

    private boolean isPreviewState() {
        return activityState == ACTIVITY_STATE_PREVIEW;
    }

    private boolean isSystemCameraState() {
        return activityState == ACTIVITY_STATE_SYSTEM_CAMERA;
    }

    private boolean isResultState() {
        return activityState == ACTIVITY_STATE_RESULT;
    }

    /**
     * Set in onPause only while in preview state and cleared in onResume.
     */
    boolean paused;

    /**
     * Resumes the preview only when CameraStatus reports the camera available and relaunched is
     * clear. onActivityResult runs before onResume, so a just-launched crop or system camera keeps
     * the preview closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (CameraStatus.getInstance().isAvailable()) {
            if (cameraPreview != null) {
                if (!relaunched) {
                    cameraPreview.onResume();
                }
            }
        }
        // the preview views only exist when the activity was created in preview state
        if (orientationListener != null) {
            // Feeding a 0 reading first snaps to portrait when no orientation is known yet, so
            // rotations and tips are set before the sensor delivers anything.
            orientationListener.onOrientationChanged(0);
            orientationListener.enable();
            updateRotation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cameraPreview != null) {
            if (!relaunched) {
                cameraPreview.onResume();
            }
        }
    }

    /**
     * Records the pause only in preview state; in the system-camera and result states the camera
     * UI is not in use.
     */
    @Override
    protected void onPause() {
        super.onPause();
        logger.debug("activity on pause");
        if (!isSystemCameraState() && !isResultState()) {
            paused = true;
        }
    }

    /**
     * Stops orientation updates and pauses the preview. Each is null-checked because neither
     * exists outside preview state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (cameraPreview != null) {
            cameraPreview.onPause();
        }
    }

    /**
     * Both volume keys set the ring stream to volume 0 and take a picture, returning true so the
     * system does not change the volume. Failures to set the volume are only logged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                logger.debug("volume down press");
                capture();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                logger.debug("volume up press");
                AudioManager audioManager1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                try {
                    audioManager1.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                capture();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Places the idle indicator centred on the touch point and restarts the focusing animation.
     * flag is kept in focusFlag for the rest of the attempt.
     */
    @Override
    public void onFocusStart(boolean flag, float x, float y) {
        if (focusImage == null) {
            return;
        }
        focusFlag = flag;
        focusImage.setImageResource(R.drawable.focus_idle);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusImage.getLayoutParams();
        params.gravity = 51;
        // Subtracting half the size centres the square. With focusSize 200 px, a touch at x 300
        // gives a left margin of 200.
        params.leftMargin = (int) x - focusSize / 2;
        params.topMargin = (int) y - focusSize / 2;
        focusImage.setLayoutParams(params);
        focusImage.setVisibility(View.VISIBLE);
        focusImage.clearAnimation();
        focusImage.startAnimation(focusAnimation);
    }

    /**
     * Switches the indicator to its success or fail image at the reported point and updates
     * focusFailCount.
     */
    @Override
    public void onFocusEnd(float x, float y, boolean success) {
        if (focusImage == null) {
            return;
        }
        if (success) {
            focusFailCount = 0;
            focusImage.setImageResource(R.drawable.focus_success);
        } else {
            focusFailCount = focusFailCount + 1;
            focusImage.setImageResource(R.drawable.focus_fail);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusImage.getLayoutParams();
        params.gravity = 51;
        params.leftMargin = (int) x - focusSize / 2;
        params.topMargin = (int) y - focusSize / 2;
        focusImage.setLayoutParams(params);
    }

    @Override
    public void onFocusReset() {
        if (focusImage != null) {
            focusImage.clearAnimation();
            focusImage.setVisibility(View.GONE);
        }
    }

    /**
     * Plays a fade-out on the shutter cover, then a fade-in, then hides the cover. The second
     * animation is created only when the first ends, which chains them.
     */
    @Override
    public void onShutter() {
        final FrameLayout shutterCover = (FrameLayout) findViewById(R.id.shutter_cover);
        if (shutterCover != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.camera_shutter_fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation fadeIn = AnimationUtils.loadAnimation(CameraManyQuestionsActivity.this, R.anim.camera_shutter_fade_in);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            shutterCover.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    shutterCover.clearAnimation();
                    shutterCover.setAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shutterCover.setVisibility(View.VISIBLE);
            shutterCover.setAnimation(fadeOut);
        }
    }

    /**
     * With INPUT_CROP_NEED_CROP absent or 1, the saved photo goes to cropping. Any other value
     * returns the photo file path with RESULT_OK at once.
     */
    @Override
    public void onPictureSaved() {
        Intent intent = getIntent();
        int isNeedCrop = intent.getIntExtra("INPUT_CROP_NEED_CROP", 1);
        int maxWidth = intent.getIntExtra("INPUT_CROP_MAX_WIDTH", 0);
        int maxHeight = intent.getIntExtra("INPUT_CROP_MAX_HEIGHT", 0);
        if (isNeedCrop == 1) {
            onPhotoSelected(true, null);
        } else {
            Intent data = new Intent();
            data.putExtra("RESULT_DATA_FILE_PATH", PhotoFiles.getPhotoFile(photoSource).getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onStorageFull() {
        String message = "手机SD卡故障，暂时无法使用拍照功能";
        showTimedToast(message, 2000);
    }

    /**
     * Every source, whether camera, gallery or system camera, ends in the same crop of the shared
     * photo file. The arguments do not change what happens.
     */
    private void onPhotoSelected(boolean fromCamera, Uri uri) {
        startCrop();
    }

    /**
     * The crop flow receives this activity's launch intent, so crop options given by the caller
     * reach it.
     */
    private void startCrop() {
        PhotoCaptureHelper.cropImage(this, photoSource, "CropImage.jpg", getIntent());
    }

    /**
     * A permission-denied message with the camera permission still missing shows the preview's
     * permission dialog and stays on this screen. Any other error disables in-app capture and
     * moves to the system camera under request 103.
     */
    @Override
    public void onError(String message) {
        if (message.contains("Permission Denied")) {
            if (!PermissionHelper.hasPermissionsViaHelper(this, Manifest.permission.CAMERA)) {
                if (cameraPreview != null) {
                    cameraPreview.showPermissionDialog();
                }
                return;
            }
        }

        // The state is set before launching, so onActivityResult and a recreated activity both
        // know the system camera is in use.
        captureEnabled = false;
        activityState = ACTIVITY_STATE_SYSTEM_CAMERA;
        Intent systemCameraIntent = SystemCameraActivity.createIntent(this, photoSource);
        startActivityForResult(systemCameraIntent, 103);
    }

    /**
     * The blinking low-light tip is shown only when the flash is off and enabled is true. In every
     * other case it is hidden and its animation cleared.
     */
    @Override
    public void onLowLight(boolean enabled) {
        String currentMode = cameraPreview.getFlashMode();
        View cameraOffView = findViewById(R.id.camera_light_tip);
        if (currentMode != null && "off".equals(currentMode)) {
            if (enabled) {
                cameraOffView.setVisibility(View.VISIBLE);
                try {
                    Animation blinkAnim = AnimationUtils.loadAnimation(this, R.anim.camera_light_blink);
                    blinkAnim.setRepeatCount(Animation.INFINITE);
                    blinkAnim.setRepeatMode(Animation.REVERSE);
                    cameraOffView.startAnimation(blinkAnim);
                    torchTip = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cameraOffView.setVisibility(View.GONE);
                cameraOffView.clearAnimation();
                torchTip = false;
            }
        } else {
            cameraOffView.setVisibility(View.GONE);
            cameraOffView.clearAnimation();
            torchTip = false;
        }
    }

    /**
     * Shows the flash button only when the camera reports a flash mode, and picks its icon the
     * same way as the flash click handler.
     */
    @Override
    public void onCameraStarted() {
        String flashMode = cameraPreview.getFlashMode();
        if (flashMode != null) {
            RotateAnimImageView flashButton = (RotateAnimImageView) findViewById(R.id.flash);
            flashButton.setVisibility(View.VISIBLE);
            int resId = "off".equals(flashMode) ?
                    R.drawable.camera_flash_selector :
                    getResources().getIdentifier("drawable/camera_flash_" + flashMode, null, getApplicationContext().getPackageName());
            flashButton.setImageResource(resId);
        }
        cameraPreview.isAutoFocusSupported();
    }

    /**
     * Hides the mode title so the focus-failure message appears alone for 2 seconds.
     */
    @Override
    public void onFocusFailed() {
        focusFailed = true;
        if (singleManyToast != null) {
            singleManyToast.setVisibility(View.GONE);
        }
        showTimedToast("对焦失败，请调整位置后重试", 2000);
    }

    boolean focusFailed;
    /**
     * Set when a result hands the photo to another screen. It stops onStart and onResume from
     * resuming the preview.
     */
    boolean relaunched;

    /**
     * Clears relaunched, then routes by request: the crop result finishes with the cropped file,
     * request 101 copies a gallery pick into the photo file and crops it, and request 103 crops
     * the system camera photo or finishes on failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        relaunched = false;
        if (requestCode == UCrop.REQUEST_CROP) {
            // Result code 100 is accepted alongside RESULT_OK as a finished crop. The activity
            // finishes in both cases after the result is stored.
            if (resultCode == RESULT_OK || resultCode == 100) {
                if (requestCode == UCrop.REQUEST_CROP) {
                    saveCroppedResult(resultCode, data);
                } else {
                    if (photoSource == PhotoCaptureHelper.CameraSource.PAPER_UPLOAD) {
                        Intent intent = new Intent();
                        setResult(resultCode, intent);
                    } else {
                        Intent intent = new Intent();
                        File file = PhotoFiles.getPhotoFile(photoSource);
                        if (data != null) {
                            byte[] bytes = data.getByteArrayExtra("RESULT_DATA_IMAGE_DATA");
                            FileUtils.saveBytes(file.getAbsolutePath(), bytes);
                        }
                        intent.putExtra("RESULT_DATA_FILE_PATH", file.getAbsolutePath());
                        setResult(resultCode, intent);
                    }
                }
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the crop in system-camera state opens the system camera again instead
                // of returning to the disabled in-app preview.
                if (isSystemCameraState()) {
                    relaunched = true;
                    startActivityForResult(SystemCameraActivity.createIntent(this, photoSource), 103);
                }
            }
        } else if (requestCode == 101) {
            // An OK result without a content URI finishes the activity without setting a result.
            if (resultCode == RESULT_OK) {
                if (data == null || data.getData() == null) {
                    finish();
                    return;
                }
                // The copy replaces the shared photo file before cropping. Only preview state does
                // this, because the other states have no preview to return to.
                if (isPreviewState()) {
                    File destination = PhotoFiles.getPhotoFile(photoSource);
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        if (!destination.exists()) {
                            destination.createNewFile();
                        }
                        in = getContentResolver().openInputStream(data.getData());
                        out = new FileOutputStream(destination);
                        FileUtils.copyStream(in, out);
                        onPhotoSelected(false, data.getData());
                        relaunched = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        // A missing storage read permission shows a toast and leaves the activity
                        // open. The other failures are only logged.
                        ToastUtil.showToast("读取图片失败，请开启读取sd卡权限后重试！");
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }
        } else if (requestCode == 103) {
            // The system camera writes the shared photo file, so it goes straight to cropping.
            if (resultCode == RESULT_OK) {
                onPhotoSelected(true, null);
                relaunched = true;
            } else {
                finish();
            }
        }
    }

    /**
     * The result path points to the crop output itself, which is also copied over the shared photo
     * file. A failed copy is only logged, and the result is still set.
     */
    private void saveCroppedResult(int resultCode, Intent data) {
        Uri resultUri = CropHelper.getOutput(data);
        Intent result = new Intent();

        result.putExtra("RESULT_DATA_FILE_PATH", resultUri.getPath());

        File destination = new File(resultUri.getPath());
        File cropped = PhotoFiles.getPhotoFile(photoSource);
        try {
            FileUtils.copyFile(destination, cropped);
        } catch (IOException e) {
            e.printStackTrace();
        }

        setResult(resultCode, result);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Frame-driven mode changes are ignored when mode change is unsupported. switchMode also
     * ignores a frame whose type equals the current one.
     */
    @Override
    public void onModeFrame(int type, Bitmap bitmap) {
        if (!supportsModeChange) {
            return;
        }
        switchMode(type, bitmap);
    }

    @Override
    public void onPhoneLevelChanged(float azimuth, float pitch, float roll) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * The transition is set before super.finish, so every exit, including those in
     * onActivityResult, uses the camera animations.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.camera_activity_anim_in, R.anim.camera_activity_anim_out);
        super.finish();
    }

    /**
     * Returns an empty string for a missing or empty tip, so the tip views never receive null.
     */
    private String getBottomTipText() {
        if (!TextUtils.isEmpty(bottomTip)) {
            return bottomTip;
        } else {
            return "";
        }
    }

    /**
     * Only a tip image containing base64 is used: the part after the first comma is decoded into a
     * bitmap. Any decoding error is logged and leaves the image unchanged.
     */
    private void loadTipImage(ImageView image) {
        Bitmap b = null;
        try {
            if (!TextUtils.isEmpty(tipImage)) {
                if (tipImage.contains("base64")) {
                    String data[] = tipImage.split(",");
                    byte[] bytes = Base64.decode(data[1], Base64.DEFAULT);
                    b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    image.setImageBitmap(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
