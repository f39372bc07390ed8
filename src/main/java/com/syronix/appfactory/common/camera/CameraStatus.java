/*
 * Reports whether the device lists at least one camera, and counts a RuntimeException from the
 * camera service as having none.
 */
package com.syronix.appfactory.common.camera;

import android.hardware.Camera;

/**
 * 设备相机是否可用
 */
public class CameraStatus {
    private static final CameraStatus instance = new CameraStatus();

    public static CameraStatus getInstance() {
        return instance;
    }

    public boolean isAvailable() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
