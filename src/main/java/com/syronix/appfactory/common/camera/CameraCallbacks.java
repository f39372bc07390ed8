package com.syronix.appfactory.common.camera;

import android.graphics.Bitmap;

/**
 * Groups the camera callback contracts by concern, so a caller implements only the state, capture,
 * orientation, focus or preview events it needs.
 */
public interface CameraCallbacks {



    interface CameraStateListener{

       void onCameraReady();
        void onCameraOpened();
        void onCameraClosed();

    }

    interface PictureListener {
        void onPictureTaken(int index, Bitmap bitmap);
    }

    interface OrientationListener {
       void onPhoneLevelChanged(float azimuth, float pitch, float roll);
    }

    interface FocusListener {
        void onFocusComplete();
        void onFocusMoved(float azimuth, float pitch, boolean focusing);
        void onFocusAngles(boolean parallel, float azimuth, float pitch);
    }

    interface PreviewListener{
        public void onCameraStarted();
        public void onToggle(boolean isAutoTrigger);
        public void onError(String message);
        public void onFocusFailed();

    }
}
