/*
 * Shows a live camera preview on a SurfaceView and handles focus, zoom, flash, capture and saving
 * of one photo at a time. onResume opens the camera through CameraHolder, and the preview starts
 * only when both the surface and the camera are ready, through surfaceChanged or MSG_SHOW_PREVIEW.
 * closeCamera tears it down on pause or surface loss. Taps, MotionSensorHelper's onStill and
 * takePicture all start focusing; the shared focusState decides whether a capture shoots at once
 * or waits for onAutoFocus, and a 6000 ms MSG_FOCUS_END catches a focus that never reports.
 * Preview frames feed a brightness check and, after a mode change, an RGB snapshot. The JPEG is
 * saved, rotated, cropped and re-saved off the handler, and the handler then stops the preview and
 * reports to the listeners.
 */
package com.syronix.appfactory.common.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.baidu.homework.common.log.Logger;
import com.baidu.homework.common.task.TaskUtils;
import com.baidu.homework.common.task.Worker;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.ui.dialog.CommonDialog;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.BitmapUtil;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.core.Callback2;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;
import com.syronix.design.dialog.DialogFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own surface, auto-focus, preview-frame and motion listener, so all of those
 * callbacks read and change the same focus, capture and preview fields declared below.
 */
public class CameraPreview extends SurfaceView implements Camera.AutoFocusCallback,Camera.PreviewCallback, SurfaceHolder.Callback, MotionSensorHelper.MotionListener{
    static Logger logger = Logger.getLogger("CameraPreview");

    /**
     * Argument of the last takePicture call; when true, doTakePicture uses a fixed JPEG rotation
     * (180 for camera id 1, 90 for other ids) instead of captureRotation.
     */
    private boolean pictureRequested;
    /**
     * Chosen in applyParameters. It sizes the preview buffer and the brightness scan; while it is
     * null, onPreviewFrame examines no frame.
     */
    private Camera.Size previewSize;
    /**
     * 相机权限获取失败
     */
    private boolean permissionDenied;
    /**
     * 配置权限引导地址
     */
    private String permissionUrl;
    /**
     * Reused for every mode snapshot; it is created once at the preview size in effect at that
     * time and is not recreated afterwards.
     */
    private Bitmap renderBitmap;
    private RenderScript renderScript;
    /**
     * Position of the last ACTION_DOWN, used as the origin for the swipe distance in onTouchEvent.
     */
    private float downX;
    private float downY;
    /**
     * Set by setModeType or a swipe. The next examined preview frame clears it and sends a
     * snapshot, and while it is set a finger release starts no tap focus.
     */
    private boolean modeChanged;
    private boolean modeSwitched;
    /**
     * mode holds an entry of modeList, and nextMode clamps every move to the two ends of that
     * list.
     */
    private int mode;
    private int[] modeList;
    /**
     * One buffer is handed to the camera. onPreviewFrame gives it back with addCallbackBuffer,
     * because a buffered preview delivers no frame while no buffer is queued.
     */
    byte[] previewBuffer;    /* 图片数据缓存 */

    private SurfaceHolder holder = null;
    /**
     * Written from the CameraHolder result callback and read by the handler, touch and focus code;
     * volatile makes a newly assigned reference visible to the other threads.
     */
    volatile Camera camera = null;
    MotionSensorHelper motionSensor = null;
    private Context context = null;
    String photoPath = null;
    private boolean previewing = false;
    CameraCallbacks.FocusListener focusCallback = null;
    CameraCallbacks.CameraStateListener pictureCallback = null;
    CameraCallbacks.PreviewListener statusCallback = null;
    CameraCallbacks.PictureListener searchModeCallback = null;
    CameraCallbacks.OrientationListener phoneLevelCallback = null;
    private ScaleGestureDetector scaleDetector = null;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    /**
     * Passed to Camera.getCameraInfo for orientation and mirroring; doTakePicture and savePhoto
     * give id 1 its own rotation and mirror handling.
     */
    int cameraId = 0;
    Camera.Size pictureSize = null;
    /**
     * Focus states. Idle lets onStill start a focus. Focusing blocks new starts and makes
     * takePicture wait for the result. Focused lets takePicture shoot at once within focusRange.
     * Failed blocks onStill until MSG_FOCUS_RESET returns the state to idle.
     */
    private final int stateIdle = 0;
    private final int stateFocusing = 1;
    private final int stateFocused = 2;
    private final int stateFailed = 3;
    int focusState = stateIdle;
    /**
     * View coordinates of the latest focus, reported to focusCallback.onFocusEnd when the focus
     * finishes.
     */
    private Point focusPoint = new Point(0, 0);
    long lastFocusTime = 0;
    /**
     * Milliseconds during which a successful focus counts as fresh for takePicture: a picture
     * taken 1500 ms after focusing shoots at once, while one taken after 2500 ms refocuses first.
     */
    private final int focusRange = 2000;
    /**
     * Delay of MSG_FOCUS_END, which turns a focus that is still running into a reported failure.
     */
    private final long focusTimeoutMs = 6000;
    private int focusFailCount = 0;
    /**
     * Number of onAutoFocus failures after which onStill sends onFocusFailed and starts counting
     * again.
     */
    private int maxFocusFailures = 3;
    /**
     * Recomputed for each camera in applyParameters from the driver's maximum number of focus
     * areas.
     */
    private boolean focusAreaSupported = false;
    /**
     * Starts true, and only setFocusModeIfSupported clears it, when the driver keeps a different
     * focus mode. Once false, taps, onStill and takePicture skip focusing.
     */
    private boolean autoFocusSupported = true;
    boolean zoomSupported = false;
    /**
     * Index into zoomRatios, whose values are hundredths of magnification (100 means 1x). It
     * survives closeCamera, so applyParameters can restore it on the next camera.
     */
    private int zoomIndex = 0;
    private int maxZoomIndex = 0;
    private List<Integer> zoomRatios = null;
    /**
     * Set once a second pointer appears, so the release of that gesture starts neither a swipe nor
     * a tap focus.
     */
    private boolean multiTouch = false;

    /**
     * Message codes for handler; each one is handled on the Looper of the thread that constructed
     * this view.
     */
    private final int MSG_STOP_PREVIEW = 0;
    private final int MSG_FOCUS_END = 1;
    private final int MSG_FOCUS_RESET = 2;
    private final int MSG_PICTURE_CALLBACK = 3;
    private final int MSG_HELPER_CHECK = 4;
    private final int MSG_SHOW_PREVIEW = 5;
    private final int MSG_ERROR = 6;
    private final int MSG_LIGHT_CHECK = 7;

    /**
     * 被拍照状态
     */
    boolean capturing = false;
    /**
     * Degrees passed to setDisplayOrientation. getFocusMatrix also uses it to map taps into driver
     * coordinates, and camera mode two reads it for the JPEG rotation.
     */
    private int displayOrientation = 0;
    /**
     * JPEG rotation derived from the device angle in setDeviceOrientation and applied in
     * doTakePicture.
     */
    private int captureRotation = 0;
    /**
     * 相机资源准备成功
     */
    boolean surfaceReady = false;
    /**
     * 光线过暗
     */
    private boolean lowLight = false;
    /**
     * 生成预览frame成功
     */
    boolean frameReady = false;

    private DialogFactory dialogFactory = new DialogFactory();
    private int touchSlop = 0;
    /**
     * Serialises camera work and delayed checks (focus timeout, focus reset, sensor start, low
     * light) on one looper, so delayed messages can be cancelled with removeMessages.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Sent once a photo is saved. It stops the preview, tells the listener, and clears
                // capturing so that takePicture accepts a new request.
                case MSG_STOP_PREVIEW:
                    if (camera != null){
                            try {
                                camera.stopPreview();
                                if (pictureCallback != null)
                                    pictureCallback.onPictureSaved();
                                capturing = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    break;
                // Timeout path: a focus still running after focusTimeoutMs is reported as failed,
                // while a focus that already ended has removed this message in onAutoFocus.
                case MSG_FOCUS_END:
                    logger.i("focus end by hanlder");
                    if (focusState == stateFocusing)
                    CameraPreview.this.onAutoFocus(false, camera);
                    break;
                // Ends the one-second block after a failed focus, unless another focus has changed
                // the state in the meantime.
                case MSG_FOCUS_RESET:
                    if (focusState == stateFailed)
                        focusState = stateIdle;
                    break;
                case MSG_PICTURE_CALLBACK:
                    if (pictureCallback != null) {
                        pictureCallback.onStorageFull();
                    }
                    break;
                // Posted one second after the preview starts; it starts motion sensing only when
                // the helper reports its sensors as available.
                case MSG_HELPER_CHECK:
                    if (motionSensor != null && motionSensor.isAvailable()) {
                        motionSensor.start();
                    }
                    break;
                // Comes from openCamera. When the surface does not exist yet, surfaceChanged
                // starts the preview later instead.
                case MSG_SHOW_PREVIEW:
                    if (surfaceReady)
                        startPreview();
                    break;
                // The camera is closed before the listener receives the error text, so the
                // listener sees a released camera.
                case MSG_ERROR:
                    closeCamera();
                    if (statusCallback != null)
                        statusCallback.onError((String)msg.obj);
                    break;
                // Reports low light only when the scene stayed dark for the second since
                // onPreviewFrame posted this message; recovering light removes it first.
                case MSG_LIGHT_CHECK:
                    if (statusCallback != null)
                        statusCallback.onLowLight(true);
                    break;
            }
        }
    };

    PhotoCaptureHelper.CameraSource photoSource;

    /**
     * 传入受代理类
     * @param context
     * @param photoSource
     */
    public CameraPreview(Context context, PhotoCaptureHelper.CameraSource photoSource) {
        // Registers the surface callbacks before the surface exists, so surfaceCreated cannot be
        // missed.
        super(context);
        this.context = context;
        this.photoSource = photoSource;
        holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);   /* 设置屏幕常亮 */
        // Push buffers were required for camera preview on old platform versions; newer versions
        // set the type themselves and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);    /* 设置surface类型 */
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
    }

    /**
     * Picks the starting mode: the first entry when there are one or two modes, otherwise the
     * second, so {4,7,9} starts at 7. A null or empty list leaves mode unchanged.
     */
    public void setModes(int... modeList){
        this.modeList = modeList;
        if (modeList != null && modeList.length > 0) {
            if (modeList.length < 3) {
                mode = modeList[0];
            } else {
                mode = modeList[1];
            }
        }
    }

    /**
     * A differing type marks the mode as changed, so the next examined frame is sent as a snapshot
     * with the new mode.
     */
    public void setModeType(int type){
        modeChanged = type != mode;
        mode = type;
    }

    public void setPermissionUrl(String url){
        permissionUrl = url;
    }

    /**
     *  查找题目： 对预览帧的监听
     *  此帧数据用作判断 1.亮度过暗 2.当前的题目类型mode
     * @param data
     * @param cmr
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cmr){
        // Until frameReady is set, one second after startPreview, frames are not examined, but the
        // buffer is still returned so delivery goes on.
        if (!frameReady) {
            cmr.addCallbackBuffer(previewBuffer);
            return;
        }
        if (data == null || previewSize == null)
            return;
        // modeChanged is cleared even when the context is not CameraManyQuestionsActivity; the
        // snapshot is only built for that activity with a listener set, and any conversion failure
        // sends a null bitmap.
        if (modeChanged) {  /* 题目类型是否发生改变 */
            modeChanged = false;
            if (context != null && context instanceof CameraManyQuestionsActivity
            && searchModeCallback != null) {
                Allocation ret = yuvToRgb(context, previewSize.width, previewSize.height, data);
                if (ret != null) {
                    try {
                        if (renderBitmap == null)
                            renderBitmap = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
                        ret.copyTo(renderBitmap);
                        searchModeCallback.onModeFrame(mode, renderBitmap);
                    } catch (Throwable e) {
                        searchModeCallback.onModeFrame(mode, null);
                    }
                } else
                    searchModeCallback.onModeFrame(mode, null);
            }
        }
        int avg = 0;
        // The brightness scan reads only the first width × height bytes, which hold the luminance
        // plane of a YUV preview frame.
        int count = previewSize.width * previewSize.height;     /* 面积 */
        float ratio = previewSize.width / 100.0f;   /* 宽的1/100 */
        int realLength = Math.min(count, data.length);           /* 二者中的最小：已采集到的数据长度 */
        // i += ratio truncates to int, so for a width of 1280 and a ratio of 12.8 the step is 12
        // bytes, giving 76,800 samples from a 1280x720 frame.
        for (int i = 0; i < realLength; i += ratio) {   /* ratio作步长 */
            avg += data[i] & 0xFF;
        }
        // Dividing by the pixel count and then multiplying by ratio approximates the sample mean.
        // If every sample in 1280x720 is 100, the sum 7,680,000 / 921,600 gives 8 in integer
        // division, and 8 × 12.8 gives 102.
        avg = (int) (avg / count * ratio);  /* 取了面积的1% 占了100个步长 */
        // Values below 70 count as dark. lowLight makes the dark and bright branches fire only on
        // a change, not on every frame.
        if (avg < 70 && !lowLight) {
            lowLight = true;
            /**
             * 光线过暗
             */
            if (!handler.hasMessages(MSG_LIGHT_CHECK))
                handler.sendMessageDelayed(handler.obtainMessage(MSG_LIGHT_CHECK), 1000);
        } else if (avg >= 70 && lowLight) {
            lowLight = false;
            if (handler.hasMessages(MSG_LIGHT_CHECK))
                handler.removeMessages(MSG_LIGHT_CHECK);
            if (statusCallback != null)
                statusCallback.onLowLight(false);
        }
        cmr.addCallbackBuffer(previewBuffer);    /* 再次 获取到的结果绑定回buffer */
    }

    /**
     * YUV数据转换为rgb数据
     * @param context
     * @param width
     * @param height
     * @param data
     * @return
     */
    public Allocation yuvToRgb(Context context, int width, int height, byte[] data){
        // Builds a new intrinsic and new allocations on every call; only the RenderScript context
        // is kept.
        Allocation ret = null;
        try {
            // Below API 17 nothing is converted and null is returned, so the mode listener gets a
            // null bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // One context serves every conversion until closeCamera destroys it.
                if (renderScript == null)
                    renderScript = RenderScript.create(context);
                RenderScript rs = renderScript;
                // The input is a flat byte allocation of the whole frame, which the intrinsic
                // reads as NV21, and the output has one RGBA cell per pixel of width × height.
                Type.Builder yuvTypeBuilder = new Type.Builder(rs, Element.U8(rs)).setX(data.length);
                ScriptIntrinsicYuvToRGB yuvConvert = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
                Allocation aIn = Allocation.createTyped(rs, yuvTypeBuilder.create(), Allocation.USAGE_SCRIPT);  /* 用byte[]实体类实例化Allocation */
                Type.Builder argbTypeBuilder = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);   /* 数据的长宽 */
                ret = Allocation.createTyped(rs, argbTypeBuilder.create(), Allocation.USAGE_SCRIPT);    /* 最终输出类型为Allocation */
                aIn.copyFrom(data);
                yuvConvert.setInput(aIn);   /* 设置将要转化的数据 */
                yuvConvert.forEach(ret);    /* forEach为performance kernal */
            }
        } catch (OutOfMemoryError e){
            return null;
        } catch (Exception e){
            return null;
        }
        return ret;
    }

    /**
     * 弹出权限请求
     */
    public void showPermissionDialog(){
        // An Activity is needed both to show the dialog and to finish or start screens; any other
        // context gets no dialog.
        if (!(getContext() instanceof Activity)){
            return;
        }
        // While this is set, onResume and restartCamera do not try to open the camera again.
        permissionDenied = true;
        final Activity activity = (Activity)getContext();
        CommonDialog dialog = dialogFactory.createDialog(activity);
        ((CommonDialog) dialog.title("温馨提示")
                .message("获取相机权限失败，\r\n请前往系统设置允许学习助手使用相机")
                .leftButton("取消"))
                .rightButton("去设置");
        dialog.setClickListener(new LoadingDialog.ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
                // Cancelling closes the camera screen, because it cannot work without the
                // permission.
                activity.finish();
            }

            @Override
            public void OnRightButtonClick() {
                // Clearing the flag lets the next onResume, after the guide page, open the camera
                // again; the guide falls back to a built-in address when no permission URL was
                // set.
                permissionDenied = false;
                activity.startActivity(ZybWebActivity.createIntent(activity, ServerConfig.resolveUrl(TextUtils.isEmpty(permissionUrl) ? "https://www.studyhelper.example/static/photoGuide/guide.html" : permissionUrl)));

            }
        });
        dialog.show();
    }

    /**
     * 打开摄像头
     */
    private void openCamera(){

        // Requires the context to be an Activity, which both the open call and the failure path
        // cast it to.
        CameraHolder.getInstance().open((Activity) getContext(),
        new Callback2<CameraHolder.CameraResult>() {
            @Override
            public void onResult(CameraHolder.CameraResult result) {
                // Assigned before the result code is checked, so a failed result still replaces
                // camera and cameraId.
                camera = result.camera;
                cameraId = result.cameraId;
                if (result.code == 0 && result.camera != null) {
                    /* 相机打开成功 */
                    handler.sendEmptyMessage(MSG_SHOW_PREVIEW);
                } else {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionDialog();
                        }
                    });
                }
            }
        }, false);
    }

    /**
     * Listeners are plain fields read when callbacks fire, and null skips a notification. The
     * exception is pictureCallback, which doTakePicture calls without a check, so it must be set
     * before any capture.
     */
    public void setFocusCallback(CameraCallbacks.FocusListener focusCallback){
        this.focusCallback = focusCallback;
    }

    public void setPictureTakenCallback(CameraCallbacks.CameraStateListener pictureCallback){
        this.pictureCallback = pictureCallback;
    }

    public void setCameraStatusCallback(CameraCallbacks.PreviewListener statusCallback){
        this.statusCallback = statusCallback;
    }

    public void setCameraSearchModeCallback(CameraCallbacks.PictureListener searchModeCallback) {
        this.searchModeCallback = searchModeCallback;
    }

    public void setPhoneLevelCallback(CameraCallbacks.OrientationListener phoneLevelCallback) {
        this.phoneLevelCallback = phoneLevelCallback;
    }

    /**
     * Destination of the JPEG; while it is unset, jpegCallback drops the picture.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only marks the surface as ready. The preview starts in surfaceChanged if the camera is
        // already open, or in MSG_SHOW_PREVIEW once openCamera succeeds, whichever comes second.
        logger.i("surface on created");
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Also fires on every later size or format change, but startPreview returns at once while
        // previewing is set.
        if(camera != null && surfaceReady) {
            startPreview();
        }
    }

    /**
     * Clearing previewing lets startPreview run its full setup again on the camera that is already
     * open.
     */
    void restartPreview() {
        previewing = false;
        startPreview();
    }

    /**
     * 打开相机预览
     */
    void startPreview(){
        // Returns early on a missing surface or camera, or on a running preview, so repeated
        // triggers set things up only once.
        if (!surfaceReady || camera == null || previewing)
            return;
        if(holder != null){
            try {
                // A RuntimeException here is reported after one second, while an IOException is
                // reported at once; both abort this attempt with previewing still false.
                camera.setPreviewDisplay(holder);
            } catch (RuntimeException e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage(MSG_ERROR, "setPreviewDisplay, Permission Denied "+e.toString());
                handler.sendMessageDelayed(msg, 1000);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                handler.obtainMessage(MSG_ERROR, "setPreviewDisplay, "+e.toString()).sendToTarget();
                return;
            }
            // A successful display cancels any error still queued from an earlier attempt, such as
            // one posted with the one-second delay above.
            handler.removeMessages(MSG_ERROR);
            // The helper from the previous preview is stopped before it is replaced, so only one
            // sensor helper delivers callbacks.
            if (motionSensor != null) {
                try {
                    motionSensor.stop();
                } catch(Throwable e) {
                }
            }
            // Created before applyParameters, which reads motionSensor.isAvailable(). The sensor
            // is not started here; MSG_HELPER_CHECK starts it one second after preview begins.
            motionSensor = new MotionSensorHelper(context, this.photoSource);
            motionSensor.setListener(this);
            scaleDetector = new ScaleGestureDetector(context, new PinchZoomListener());
            try {
                // A parameter failure does not stop this setup; the queued MSG_ERROR later closes
                // the camera and reports the error.
                applyParameters();
            } catch (RuntimeException e) {
                handler.obtainMessage(MSG_ERROR, "setparameters").sendToTarget();
            }
            try {
                // An orientation failure aborts the preview start, leaving previewing false so a
                // later call can retry.
                setCameraOrientation();
            } catch (RuntimeException e) {
                e.printStackTrace();
                handler.obtainMessage(MSG_ERROR, "setCameraOritation").sendToTarget();
                return;
            }
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                handler.obtainMessage(MSG_ERROR, "startPreview, "+e.toString()).sendToTarget();
                e.printStackTrace();
                return;
            }
            if (handler != null) {
                // The sensor starts one second after the preview rather than now.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HELPER_CHECK, Boolean.valueOf(false)), 1000);
            }
            // In continuous-picture mode the move listener tracks focus, and cancelAutoFocus hands
            // control back to the continuous focus.
            if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                setAutoFocusMoveListener();
                camera.cancelAutoFocus();
            }
            setWillNotDraw(true);
            if (statusCallback != null) {
                statusCallback.onCameraStarted();
            }
            /**
             * 给preview回调添加回调函数
             */
            try {
                if (camera != null) {
                    // Frames are delivered into previewBuffer rather than into a new array each
                    // time.
                    camera.setPreviewCallbackWithBuffer(CameraPreview.this);      /* 此处回调从相机获得的实时照片 */
                    // Buffer bytes are width × height × bits per pixel / 8, so a 1280x720 NV21
                    // preview at 12 bits needs 1,382,400 bytes.
                    int prevBufSize = previewSize.width * previewSize.height
                            * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8;    /* Bytes per pixel */
                    previewBuffer = new byte[prevBufSize];
                    camera.addCallbackBuffer(previewBuffer);
                }
            } catch (OutOfMemoryError | RuntimeException e) {
                e.printStackTrace();
            }
            // frameReady turns true one second after this start; onPreviewFrame skips examination
            // until then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameReady = true;
                }
            }, 1000);
            // Set only after every step succeeded, since each early return above leaves a retry
            // possible.
            previewing = true;
        } else {
            // Without a holder the camera is closed and the error reported at once.
            closeCamera();
            handler.obtainMessage(MSG_ERROR, "noSurfaceHolder").sendToTarget();
        }
    }

    /**
     * 关闭相机预览
     */
    void closeCamera(){
        // Cancels queued errors first, so an error reported before closing cannot close the camera
        // again later.
        logger.i("close camera!");
        handler.removeMessages(MSG_ERROR);
        try {
            if (camera != null) {
                /**
                 * 切断回调函数
                 */
                camera.setPreviewCallback(null);
                /**
                 * 关闭相机预览
                 */
                camera.stopPreview();
                // Release is decided by CameraHolder's state: the device is released only when the
                // holder reports that it is not holding it.
                if (!CameraHolder.getInstance().isCameraHeld())
                    CameraHolder.getInstance().releaseCamera();
                // After this, null checks make startPreview, toggleFlash, setZoom and the focus
                // code do nothing until openCamera delivers a camera.
                camera = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The helper is dropped as well, and startPreview creates a fresh one.
            if(motionSensor != null){
                motionSensor.stop();
                motionSensor = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Frees the RenderScript context that yuvToRgb keeps; the next conversion creates a new
        // one.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    private void setCameraOrientation(){
        //平板只设置一遍（有锁屏的情况，两种方向都有可能出现）
        if(DeviceUtils.isTablet() && getResources().getConfiguration().orientation != CameraUtils.cameraMode){
            return ;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Mode two uses 0 degrees and portrait uses 90 as defaults; these are replaced whenever
        // computeDisplayRotation succeeds.
        if(CameraUtils.isCameraModeTwo()){
            displayOrientation = 0;
            parameters.set("orientation", "landscape");
        }else{
            displayOrientation = 90;
            parameters.set("orientation", "portrait");
            parameters.setRotation(90);
        }
        // -1 means the computation failed, so the default chosen above stays.
        int computed = computeDisplayRotation();
        if (computed != -1)
            displayOrientation = computed;
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Turns the camera's mounting angle and the screen rotation into a display orientation, or
     * returns -1 when any step throws.
     */
    private int computeDisplayRotation() {
        int ret = -1;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();//摄像头信息
            Camera.getCameraInfo(cameraId, info);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();//获得显示屏的旋转方向
            int degree = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // A front camera is mirrored, so the sum is negated. A sensor at 270 with the
                // screen at 0 gives 270, and then (360 - 270) % 360 = 90.
                ret = (info.orientation + degree) % 360;
                ret = (360 - ret) % 360;
            } else {  // back-facing
                // A back camera with its sensor at 90 gives 90 with the screen at rotation 0, and
                // (90 - 90 + 360) % 360 = 0 with the screen at rotation 90.
                ret = (info.orientation - degree + 360) % 360;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 设置相机参数
     *
     * 判断对焦、闪光、特殊预览尺寸等功能的支持
     */
    private void applyParameters(){
        // Runs on each preview start, so the focus-area support, zoom range, sizes and flash
        // availability are read again for the current camera.
        if(camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();//相机参数
        focusAreaSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && parameters.getMaxNumFocusAreas() > 0;
        parameters.setPictureFormat(ImageFormat.JPEG);
        zoomSupported = CameraUtils.supportsZoom(parameters);
        maxZoomIndex = CameraUtils.getMaxZoom(parameters);
        zoomRatios = CameraUtils.getZoomRatios(parameters);

        // The picture size is chosen from the preview size, so it is searched only after the
        // preview size has been settled.
        previewSize = CameraUtils.findPreviewSize(parameters, getContext());
        if(previewSize != null)
            parameters.setPreviewSize(previewSize.width, previewSize.height);

        pictureSize = CameraUtils.findPictureSize(parameters, previewSize);
        if(pictureSize != null){
            try {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Fixed JPEG quality of 70 for the captured picture.
        parameters.setJpegQuality(70);

        // Without flash support flashMode becomes null, which getFlashMode reports to callers.
        if (parameters.getSupportedFlashModes() != null)
            parameters.setFlashMode(flashMode);
        else
            flashMode = null;

        // motionSensor must exist here; startPreview creates it just before. With motion sensing
        // available, focus stays in AUTO and is triggered by onStill. Otherwise continuous
        // picture focus is used where supported.
        if (motionSensor.isAvailable()) {
            setFocusModeIfSupported(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            if (CameraUtils.supportsContinuousFocus(parameters)) {
                setFocusModeIfSupported(parameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else {
                setFocusModeIfSupported(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }

        if (zoomSupported && zoomIndex != 0) {
            // zoomIndex is zeroed first so setZoom, which skips an unchanged index, reapplies the
            // stored zoom to the newly opened camera; the parameters set below carry it too.
            int savedZoom = zoomIndex;
            zoomIndex = 0;
            setZoom(savedZoom);
            parameters.setZoom(zoomIndex);
        }

        // Every setting above reaches the driver in this single call; a rejected combination
        // throws back to startPreview, which reports it.
        camera.setParameters(parameters);
    }

    /**
     * Sets the requested mode only when the driver lists it. It then compares the current mode
     * with the request, so a driver that keeps another mode clears autoFocusSupported for good,
     * since no other code here sets it back.
     */
    private void setFocusModeIfSupported(Camera.Parameters parameters, String focusMode){
        if(parameters == null)
            return;

        if (parameters.getSupportedFocusModes() != null)
            if (parameters.getSupportedFocusModes().contains(focusMode))
                parameters.setFocusMode(focusMode);

        if (parameters.getFocusMode() != null && !parameters.getFocusMode().equals(focusMode))
            autoFocusSupported = false;
    }

    private void setAutoFocusMoveListener(){
        Camera.AutoFocusMoveCallback callback = new Camera.AutoFocusMoveCallback() {
            @Override
            public void onAutoFocusMoving(boolean moving, Camera camera) {
                // Continuous-focus movement uses the view centre as the focus point, because no
                // tap chose one.
                if(moving){
                    focusState = stateFocusing;
                    if(focusCallback != null){
                        focusCallback.onFocusStart(true, CameraPreview.this.getWidth() / 2, CameraPreview.this.getHeight() / 2);
                    }
                }else{
                    // Ending a move counts as a successful focus, which makes lastFocusTime fresh
                    // for takePicture.
                    focusState = stateFocused;
                    lastFocusTime = System.currentTimeMillis();
                    if(focusCallback != null){
                        focusCallback.onFocusEnd( CameraPreview.this.getWidth() / 2, CameraPreview.this.getHeight() / 2, true);
                    }
                    // A shutter pressed during the move waits for it and shoots now.
                    if(capturing){
                        doTakePicture();
                    }
                }
            }
        };
        camera.setAutoFocusMoveCallback(callback);
    }

    /**
     * Returns null when the camera reports no flash modes, otherwise the mode last applied.
     */
    public String getFlashMode(){
        return flashMode;
    }

    public boolean isAutoFocusSupported(){
        return autoFocusSupported;
    }

    /**
     * 角度旋转，0-359
     * @param orientation
     */
    public void setDeviceOrientation(int orientation){
        // -1 means the angle is unknown and leaves captureRotation as it was.
        if (orientation == -1)
            return;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Rounds to the nearest multiple of 90: 100 gives 90, and 350 gives 360, which the
            // modulo below treats as 0.
            orientation = (orientation + 45) / 90 * 90;
            int rotation = 0;

            // A front camera with its sensor at 270 held at 90 gives (270 - 90 + 360) % 360 = 180.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                // A back camera reporting 0 is treated as mounted at 90. With a sensor at 90 held
                // at 90, (90 + 90) % 360 = 180.
                if (info.orientation == 0)
                    info.orientation = 90;
                rotation = (info.orientation + orientation) % 360;
            }
            if (rotation != captureRotation)
                captureRotation = rotation;
        } catch (Exception e){

        }
    }

    public void toggleFlash(){
        try {
            if (camera != null) {
                // Alternates only between off and torch, so the light stays on continuously;
                // flashMode changes only after setParameters succeeds.
                String mode = flashMode == Camera.Parameters.FLASH_MODE_OFF ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(mode);
                camera.setParameters(params);
                flashMode = mode;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing both flags first makes any later startPreview wait for a new surface; if
        // closing throws, the hosting activity is finished.
        try {
            surfaceReady = false;
            previewing = false;
            closeCamera();

        }catch (Exception e){
            ((Activity) getContext()).finish();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // Every event reaches the pinch detector first, including those that also serve taps
            // and swipes.
            if (scaleDetector != null)
                scaleDetector.onTouchEvent(motionEvent);
            // Any multi-finger event is consumed and marks the whole gesture, so its release is
            // ignored.
            if (motionEvent.getPointerCount() != 1) {
                multiTouch = true;
                return true;
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new gesture resets multiTouch and modeChanged, so only this gesture's
                    // movement decides what its release does.
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    multiTouch = false;
                    modeChanged = false;
                }
                // Only on CameraManyQuestionsActivity: a mostly horizontal move past the touch
                // slop selects the next mode when the finger moves left and the previous one when
                // it moves right. modeSwitched limits this to one switch per gesture and is cleared
                // on ACTION_UP.
                if (context != null && (context instanceof CameraManyQuestionsActivity)) {
                    CameraManyQuestionsActivity activity = (CameraManyQuestionsActivity) context;
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && activity.canSwitchMode()) {
                        multiTouch = false;
                        int deltaY = (int) Math.abs(motionEvent.getY() - downY);
                        int deltaX = (int) Math.abs(motionEvent.getX() - downX);
                        // A qualifying swipe sets modeChanged even at the end of the list where
                        // mode stays the same, so that release starts no focus either.
                        if (deltaY < deltaX && deltaX > touchSlop) {
                            if (!modeSwitched) {
                                int newMode;
                                if (motionEvent.getX() - downX < 0)
                                    newMode = nextMode(1);
                                else
                                    newMode = nextMode(-1);
                                if (newMode != mode) {
                                    modeSwitched = true;
                                    mode = newMode;
                                }
                            }
                            modeChanged = true;
                        }
                    }
                }
                // Returning true for down and move keeps this view receiving the rest of the
                // gesture.
                return true;
            }
            // Cleared on release so the next gesture can switch the mode again.
            modeSwitched = false;    /* false-->允许字符切换 */
            if (multiTouch)
                return true;
            if (!modeChanged) {
                // Focus areas need API 14, so older versions skip tap focus.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    return true;
                if(camera != null && autoFocusSupported) {
                    focusPoint.x = (int) motionEvent.getX();
                    focusPoint.y = (int) motionEvent.getY();
                    logger.i("x: " + focusPoint.x + "  y:" + focusPoint.y);
                    try {
                        // The running focus is cancelled before the new area is set, so an older
                        // result cannot end this tap's focus.
                        camera.cancelAutoFocus();
                        updateFocusArea((int) motionEvent.getX(), (int) motionEvent.getY());
                        focusState = stateFocusing;
                        handler.removeMessages(MSG_FOCUS_RESET);
                        logger.i("focus start");
                        camera.autoFocus(this);
                        // Arms the focus timeout; onAutoFocus removes it when the result arrives.
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_FOCUS_END, Boolean.valueOf(false)), focusTimeoutMs);
                        if(focusCallback != null){
                            focusCallback.onFocusStart(false, focusPoint.x, focusPoint.y);
                        }
                    } catch(Exception e){
                        logger.e("exception: " + e.toString());
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached after a tap release and after any swallowed exception.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Steps one entry along modeList and clamps to its ends. With {4,7,9} and mode 7, +1 gives 9,
     * and +1 at 9 stays at 9. A mode not in the list gives the first entry, a single-entry list
     * returns mode, and a null list returns 0.
     */
    private int nextMode(int direction){
        if(modeList == null)
            return 0;
        int pre = 0;
        for(int i = 0; i < modeList.length; i++){
            if(modeList[i] == mode){
                pre = i + direction;
                break;
            }
        }
        if(modeList.length > 1){
            pre = pre < 0 ? 0 : pre;
            pre = pre > modeList.length - 1 ? modeList.length - 1 : pre;
            return modeList[pre];
        }else {
            return mode;
        }
    }

    private Matrix getFocusMatrix(){
        // Maps driver focus coordinates (-1000 to 1000) to view pixels: mirror for the front
        // camera, rotate by displayOrientation, scale by size / 2000 and move to the centre. On a
        // 1080x1920 view at 90 degrees, the inverse takes the centre (540,960) to (0,0) and
        // (1080,960) to (0,-1000).
        Matrix matrix = new Matrix();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        boolean flip = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        matrix.setScale(flip ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }

    private ArrayList<Camera.Area> buildFocusAreas(float x, float y){
        // Converts the view point with the inverted focus matrix and centres a 100 by 100
        // driver-unit area on it.
        float res[] = new float[]{x, y};
        Matrix matrix = getFocusMatrix();
        Matrix invert = new Matrix();
        matrix.invert(invert);
        invert.mapPoints(res);
        x = res[0];
        y = res[1];

        Rect areaRect = new Rect();
        areaRect.left = (int)x - 50;
        areaRect.right = (int)x + 50;
        areaRect.top = (int)y - 50;
        areaRect.bottom = (int)y + 50;

        // Edges beyond ±1000 are shifted back inside while keeping the 100-unit size, so a top of
        // -1050 becomes -1000 with a bottom of -900.
        if(areaRect.left < -1000) {
            areaRect.left = -1000;
            areaRect.right = areaRect.left + 100;
        } else if(areaRect.right > 1000){
            areaRect.right = 1000;
            areaRect.left = areaRect.right - 100;
        }
        if(areaRect.top < -1000) {
            areaRect.top = -1000;
            areaRect.bottom = areaRect.top + 100;
        } else if(areaRect.bottom > 1000){
            areaRect.bottom = 1000;
            areaRect.top = areaRect.bottom - 100;
        }

        ArrayList<Camera.Area> areaList = new ArrayList<>();
        // One area with the highest weight, 1000, so the driver uses it alone.
        areaList.add(new Camera.Area(areaRect, 1000));

        return areaList;
    }

    /**
     * Finds the zoom index nearest the pinch. With ratios [100,120,150,200] at index 1, a scale of
     * 1.1 targets 1.32 and picks 150 (index 2); from index 2 a scale of 0.9 targets 1.35 and picks
     * 120 (index 1). Because the current ratio never qualifies, each scale event moves at least
     * one step.
     */
    public void zoomByScale(float scale){
        if (camera == null || !zoomSupported)
            return;
        float targetRatio = zoomRatios.get(zoomIndex) / 100f * scale;
        int zoomTo = zoomIndex;
        // Targets at or below 1x go straight to index 0, and targets at or above the largest ratio
        // go to maxZoomIndex.
        if(targetRatio <= 1.0f) {
            zoomTo = 0;
        } else if(targetRatio >= zoomRatios.get(maxZoomIndex) / 100f){
            zoomTo = maxZoomIndex;
        } else {
            if (scale > 1.0f) { /* zoom in */
                for (int i = zoomIndex; i < zoomRatios.size(); i++) {
                    if (zoomRatios.get(i) / 100f >= targetRatio) {
                        zoomTo = i;
                        break;
                    }
                }
            } else {  /* zoom out */
                for (int i = zoomIndex; i >= 0; i--) {
                    if (zoomRatios.get(i) / 100f <= targetRatio){
                        zoomTo = i;
                        break;
                    }
                }
            }
        }
        setZoom(zoomTo);
    }

    /**
     * Clamps to 0 to maxZoomIndex and ignores an unchanged index; zoomIndex changes only if
     * setParameters succeeds, while focus areas and focus state are reset either way.
     */
    public void setZoom(int zoom){
        if (zoom < 0)
            zoom = 0;
        if (zoom > maxZoomIndex)
            zoom = maxZoomIndex;
        if(zoom != zoomIndex && camera != null){
            Camera.Parameters parameters = camera.getParameters();
            if(parameters.isZoomSupported()){
                parameters.setZoom(zoom);
                try {
                    camera.setParameters(parameters);
                    zoomIndex = zoom;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                resetFocusAreas();
                if(focusCallback != null){
                    focusCallback.onFocusReset();
                }
                focusState = stateIdle;
            }
        }
    }

    /**
     * Sets the focus and metering areas around the tapped view point, each in its own
     * setParameters call whose failure is only logged.
     */
    private void updateFocusArea(int x, int y){
        if(camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();
        if(focusAreaSupported){
            ArrayList<Camera.Area> areaList = buildFocusAreas(x, y);
            parameters.setFocusAreas(areaList);
            try {
                camera.setParameters(parameters);
            } catch (Exception e){
                logger.e("set focus area fail: "+e.toString());
            }
        }
        // Metering uses the same area as focus, so exposure follows the tapped point.
        if (parameters.getMaxNumMeteringAreas() > 0) {
            ArrayList<Camera.Area> meteringAreas = buildFocusAreas(x, y);
            parameters.setMeteringAreas(meteringAreas);
            try {
                camera.setParameters(parameters);
            } catch (Exception e){
                logger.e("set metering area fail: "+e.toString());
            }
        }
    }

    /**
     * Requires an open camera. null areas hand the choice back to the driver, and parameters are
     * written only when something was cleared.
     */
    public void resetFocusAreas(){
        Camera.Parameters parameters = camera.getParameters();
        boolean changed = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if (parameters.getMaxNumFocusAreas() > 0){
                parameters.setFocusAreas(null);
                changed = true;
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if(parameters.getMaxNumMeteringAreas() > 0){
                parameters.setMeteringAreas(null);
                changed = true;
            }
        }
        if(changed){
            try {
                camera.setParameters(parameters);
            } catch (Exception e){
                logger.e("set parameters failed: "+e.toString());
            }
        }
    }

    /**
     * 相机拍照
     * @param fromFront
     */
    public synchronized void takePicture(boolean fromFront){
        // Recorded even for a request dropped below, so the rotation used by a pending capture
        // follows the latest call.
        pictureRequested = fromFront;
        try {
            // Requests are dropped while a capture is pending. capturing is cleared by a failed
            // focus, a failed shot, onShake, or MSG_STOP_PREVIEW after the photo is saved.
            if (capturing){
                return;
            }
            capturing = true;
            // Without usable autofocus the picture is taken at once, without waiting for a focus.
            if (autoFocusSupported) {
                /*
                 * If focus state is ready, don't trigger
                 * focus function again.
                 */
                if (focusState == stateFocused
                        && System.currentTimeMillis() - lastFocusTime < focusRange) {
                    doTakePicture();
                } else if(focusState != stateFocusing) {
                    // Starts an AUTO focus and lets onAutoFocus take the picture on success. If a
                    // focus is already running, nothing is started and that focus's result
                    // decides, or the end of a continuous focus move. MSG_FOCUS_END reports
                    // failure after 6000 ms.
                    camera.cancelAutoFocus();
                    Camera.Parameters parameters = camera.getParameters();
                    setFocusModeIfSupported(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(parameters);
                    focusState = stateFocusing;
                    camera.autoFocus(this);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FOCUS_END, Boolean.valueOf(false)), focusTimeoutMs);
                }
            } else {
                doTakePicture();
            }
        } catch(Exception e){
            capturing = false;
            logger.i("take picture fail: "+e.toString());
            doTakePicture();
        }
    }

    /**
     * 真正的拍照
     */
    private synchronized void doTakePicture(){
        // Requires pictureCallback to be set; it is told of the shutter before any camera call.
        pictureCallback.onShutter();
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Example: a back camera with pictureRequested false and captureRotation 180 writes a
            // JPEG rotation of 180.
            if(CameraUtils.isCameraModeTwo()){
                parameters.setRotation(displayOrientation == 180 ? 180 : 0);
            } else if (cameraId == 1) {
                parameters.setRotation(pictureRequested==true?180:captureRotation);
            } else {
                parameters.setRotation( pictureRequested==true ? 90 : captureRotation);
            }
            camera.setParameters(parameters);

            // The shutter sound is switched off only when the camera reports that this is allowed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);

                try {
                    if(info.canDisableShutterSound){
                        camera.enableShutterSound(false);
                    }
                } catch (NoSuchFieldError e) {
                    logger.e("shut down sound fail: "+e.toString());
                }
            }
            // On one device model, matched by Build.MODEL, the flash is forced off right before
            // the shot.
            if ("SM-N9002".equals(Build.MODEL)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
            /**
             * 清除预览回调函数
             */
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewCallback(null);
            camera.setOneShotPreviewCallback(null);

            // Only the JPEG callback is given, so the shutter and raw stages report nothing.
            camera.takePicture(null, null, jpegCallback);
        } catch(Exception e){
            capturing = false;
            logger.e("take picture fail: "+e.toString());
        }
    }

    /**
     * Checks data and free space before saving; empty data is reported through MSG_ERROR.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null && data.length > 0){
                if(photoPath == null)
                    return;
                // Free space on external storage is compared with the JPEG size. If it is short,
                // MSG_PICTURE_CALLBACK reports onStorageFull instead of saving.
                if (FileUtils.getFreeSpace(Environment.getExternalStorageDirectory()) < data.length) {
                    CameraPreview.this.handler.sendMessage(CameraPreview.this.handler.obtainMessage(MSG_PICTURE_CALLBACK, Boolean.valueOf(false)));
                } else
                    savePhoto(data);
            } else {
                CameraPreview.this.handler.sendMessage(CameraPreview.this.handler.obtainMessage(MSG_ERROR, "data为null"));
            }
        }
    };

    /**
     * Returns 0 for a normal, unknown or flipped orientation, and when the file cannot be read.
     */
    public static int getExifRotation(String path) {
        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Decodes the whole file at full size and returns a copy rotated by degree.
     */
    public static Bitmap rotateBitmap(String path, int degree) {
        Bitmap source = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        matrix.postRotate((float)degree);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Rewrites photoPath several times on a worker: the raw JPEG, then the version rotated by its
     * EXIF tag (mirrored for camera id 1) at quality 100, then a scaled and cropped version at
     * quality 80.
     */
    @SuppressLint("WrongThread")
    private void savePhoto(final byte[] data) {
        // A one-element array lets both anonymous workers share the result; it holds the outcome
        // of the last write, which the second worker reports.
        final boolean[] ret = new boolean[1];
        TaskUtils.runAsync(new Worker() {
            @Override
            public void work() {
                ret[0] = FileUtils.saveBytes(CameraPreview.this.photoPath, data);
                Bitmap rotated = rotateBitmap(CameraPreview.this.photoPath, getExifRotation(photoPath));
                if(cameraId == 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1, 1);
                    rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
                }

                ret[0] = FileUtils.saveBytes(photoPath, BitmapUtil.compressBitmap(rotated, 100));
                byte[] savedBytes = null;
                try {
                    savedBytes = FileUtils.readFile(new File(CameraPreview.this.photoPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Decodes the file again scaled to fit the screen width and the screen height
                // minus 122 dp, the space the later crop is based on.
                Bitmap bitmap = BitmapUtil.decodeScaled(savedBytes, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight() - ScreenUtil.dp2px(122F));
                if(bitmap == null) {
                    // If the scaled decode fails, the bytes just read are written back unchanged.
                    ret[0] = FileUtils.saveBytes(photoPath, savedBytes);
                } else {

                    int width,height;
                    Matrix matrix;
                    matrix = new Matrix();
                    Bitmap resizeBmp = null;
                    // Crop example with a 1920 px screen height and 122 dp = 366 px: a 1080x1920
                    // portrait bitmap keeps its top 1080x1554, and a 1920x1080 landscape bitmap
                    // keeps its left 1554x1080 and is rotated 90 degrees, or 270 for camera id 1.
                    if (bitmap.getWidth()>bitmap.getHeight()){
                        if(cameraId == 1){
                            matrix.setRotate(270, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                        } else {
                            matrix.setRotate(90, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                        }
                        height = bitmap.getHeight();
                        width = (bitmap.getWidth() * (ScreenUtil.getScreenHeight() - ScreenUtil.dp2px(122F))) / ScreenUtil.getScreenHeight();
                    } else {
                        width = bitmap.getWidth();
                        height = (bitmap.getHeight() * (ScreenUtil.getScreenHeight() - ScreenUtil.dp2px(122F))) / ScreenUtil.getScreenHeight();
                    }
                    try {
                        resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                        ret[0] = FileUtils.saveBytes(photoPath, BitmapUtil.compressBitmap(resizeBmp, 80));
                    } catch (OutOfMemoryError e) {
                        // Running out of memory during the crop writes back the uncropped bytes;
                        // other failures leave the quality-100 version in place.
                        ret[0] = FileUtils.saveBytes(photoPath, savedBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        bitmap.recycle();
                        if (resizeBmp != null)
                            resizeBmp.recycle();
                    }
                }
            }
        }, new Worker() {
            @Override
            public void work() {
                // A successful last write stops the preview; otherwise the camera is closed
                // through MSG_ERROR.
                if(ret[0]) {
                    CameraPreview.this.handler.sendMessage(CameraPreview.this.handler.obtainMessage(MSG_STOP_PREVIEW, Boolean.valueOf(false)));
                } else {
                    CameraPreview.this.handler.sendMessage(CameraPreview.this.handler.obtainMessage(MSG_ERROR, "data为null"));
                }
            }
        });
    }

    /**
     * ActivityLifeCycle on resume
     */
    public void onResume(){
        // Opens the camera only when the permission dialog is not waiting for an answer.
        logger.i( "camera on resume");
        if(!permissionDenied)
            openCamera();
    }

    /**
     * ActivityLifeCycle on pause
     */
    public void onPause(){
        logger.i( "camera on pause");
        // Resets flash and focus so the next camera starts with the flash off and no stale focus
        // state, and clears previewing so the next open runs the full preview setup.
        focusState = stateIdle;
        flashMode = Camera.Parameters.FLASH_MODE_OFF;
        previewing = false;

        closeCamera();
    }

    /**
     * Closes and reopens through CameraHolder, which runs the full preview setup again.
     */
    public void restartCamera(){
        previewing = false;
        closeCamera();
        if(!permissionDenied)
            openCamera();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Also called by MSG_FOCUS_END with false when a focus runs past 6000 ms. Success takes a
        // pending picture. Failure cancels it through statusCallback.onFocusFailed and holds the failed
        // state for one second, during which onStill starts no focus.
        if(handler != null)
            handler.removeMessages(MSG_FOCUS_END);
        if(success){
            focusState = stateFocused;
            lastFocusTime = System.currentTimeMillis();
            if(capturing){
                doTakePicture();
            }
            // A success clears the failure count that onStill compares with maxFocusFailures.
            focusFailCount = 0;
        } else {
            if(capturing) {
                capturing = false;
                if(statusCallback != null)
                    statusCallback.onFocusFailed();
            }
            focusState = stateFailed;
            // Consecutive failures build up here until onStill reports them after three.
            focusFailCount++;
            if(handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_FOCUS_RESET, Boolean.valueOf(false)), 1000);
            }
        }
        if(focusCallback != null){
            focusCallback.onFocusEnd(focusPoint.x, focusPoint.y, success);
        }
    }

    @Override
    public void onShake() {
        // A shake during a pending capture only drops the request, so the focus still running will
        // not take a picture.
        if (capturing){
            capturing = false;
            return;
        }
        // Otherwise focus is reset to idle so the next onStill focuses again.
        focusState = stateIdle;
        focusFailCount = 0;
        try {
            if(camera != null){
                camera.cancelAutoFocus();
            }
        } catch (RuntimeException e){
            e.printStackTrace();
        }
        if(focusCallback != null){
            focusCallback.onFocusReset();
        }
    }

    @Override
    public void onStill() {
        // Gives way to a pending capture, which manages focus itself.
        if(capturing)
            return;
        if (!autoFocusSupported)   //不支持自动对焦，则直接返回
            return;

        // After three failed focus attempts, statusCallback.onFocusFailed is sent once and the count
        // starts again.
        if(focusFailCount >= maxFocusFailures){
            /*
             * 对焦失败次数过多以后，通知状态回调并重新计数。
             */
            if(statusCallback != null){
                statusCallback.onFocusFailed();
            }
            focusFailCount = 0;
        }

        try {
            // Starts only from idle, so after a failure it waits for MSG_FOCUS_RESET, and after a
            // success it waits for a shake, zoom or pause to reset the state.
            if(camera != null && focusState == stateIdle){
                logger.i("start focus");
                // Clearing the areas makes this focus use the driver's default region rather than
                // the last tapped point.
                if (focusAreaSupported)
                    resetFocusAreas();
                focusState = stateFocusing;
                focusPoint.x = getWidth() / 2;
                focusPoint.y = getHeight() / 2;
                camera.cancelAutoFocus();
                camera.autoFocus(this);
                if(handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FOCUS_END, Boolean.valueOf(false)), focusTimeoutMs);
                }
                if(focusCallback != null) {
                    focusCallback.onFocusStart(true, getWidth() / 2, getHeight() / 2);
                }
            }
        } catch (RuntimeException e) {
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onOrientationChanged(float x, float y, float z) {
        // Forwards the motion helper's three axis values unchanged to phoneLevelCallback.
        if(phoneLevelCallback != null) {
            phoneLevelCallback.onPhoneLevelChanged(x, y, z);
        }
    }

    public boolean hasCameraFacing(int facing){
        // Scans every camera on the device; true as soon as one faces the given way.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cnt = Camera.getNumberOfCameras();
        for(int i = 0; i < cnt; i++){
            Camera.getCameraInfo(i, info);
            if(info.facing == facing){
                return true;
            }
        }
        return false;
    }

    public void switchCamera(int cameraId){
        // Does nothing for the current id. If Camera.open throws, the exception leaves this method
        // after the old camera has already been closed.
        if(cameraId == this.cameraId)
            return;

        this.cameraId = cameraId;
        closeCamera();
        previewing = false;
        // The newly opened camera is stored as CameraHolder's result with code 0 before openCamera
        // runs.
        CameraHolder.getInstance().result = new CameraHolder.CameraResult(Camera.open(cameraId), cameraId, 0);
        openCamera();
    }

    public int getCameraId(){
        return cameraId;
    }


    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(camera != null && zoomSupported) {
                zoomByScale(detector.getScaleFactor());
            }
            return true;
        }
    }
}
