/*
 * Declares callback contracts a camera screen can notify: shutter, saved and storage-full events,
 * per-mode frames as bitmaps, phone level angles, focus start, end and reset with coordinates, and
 * preview start, low light, error and focus failure.
 */
package com.syronix.appfactory.common.camera;

import android.graphics.Bitmap;

public interface CameraCallbacks {



    interface CameraStateListener{

       void onShutter();
        void onPictureSaved();
        void onStorageFull();

    }

    interface PictureListener {
        void onModeFrame(int mode, Bitmap frame);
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
        public void onLowLight(boolean lowLight);
        public void onError(String message);
        public void onFocusFailed();

    }
}
