package com.syronix.appfactory.common.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;

import com.baidu.homework.core.Callback2;

/**
 * Keeps the one opened camera. CameraPreview opens it through here and releases it when it is
 * not held.
 */
public class CameraHolder {
    public static final int CODE_OK = 0;
    public static final int CODE_PERMISSION_DENIED = 1;
    public static final int CODE_OPEN_FAILED = 2;

    private static final CameraHolder instance = new CameraHolder();

    public CameraResult result;
    private boolean held;

    public static CameraHolder getInstance() {
        return instance;
    }

    /**
     * Reuses a camera already opened (switchCamera stores one in result), otherwise opens the last
     * used camera id. The callback gets code 0 with the camera, or a failure code without one.
     */
    public synchronized void open(Activity activity, Callback2<CameraResult> callback, boolean hold) {
        held = hold;
        int cameraId = result == null ? 0 : result.cameraId;
        if (result == null || result.camera == null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                result = new CameraResult(null, cameraId, CODE_PERMISSION_DENIED);
            } else {
                try {
                    result = new CameraResult(Camera.open(cameraId), cameraId, CODE_OK);
                } catch (RuntimeException e) {
                    result = new CameraResult(null, cameraId, CODE_OPEN_FAILED);
                }
            }
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public boolean isCameraHeld() {
        return held;
    }

    public synchronized void releaseCamera() {
        if (result != null && result.camera != null) {
            try {
                result.camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            result = new CameraResult(null, result.cameraId, CODE_OK);
        }
    }

    public static class CameraResult {
        public Camera camera;
        public int cameraId;
        public int code;

        public CameraResult(Camera camera, int cameraId, int code) {
            this.camera = camera;
            this.cameraId = cameraId;
            this.code = code;
        }
    }
}
