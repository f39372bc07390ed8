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
        void onFocusReset();
        void onFocusEnd(float x, float y, boolean success);
        void onFocusStart(boolean auto, float x, float y);
    }

    interface PreviewListener{
        public void onCameraStarted();
        public void onToggle(boolean isAutoTrigger);
        public void onError(String message);
        public void onFocusFailed();

    }
}
