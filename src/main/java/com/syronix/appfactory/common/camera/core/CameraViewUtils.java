package com.syronix.appfactory.common.camera.core;

public class CameraViewUtils {
    /**
     * Turns the control to the given angle, taking the short way round.
     */
    public static void rotateView(RotateAnimImageView view, int deg) {
        if (view == null) {
            return;
        }
        float from = view.getRotation() % 360;
        float to = deg % 360;
        if (to - from > 180) {
            to -= 360;
        } else if (from - to > 180) {
            to += 360;
        }
        view.setRotation(from);
        view.animate().rotation(to).setDuration(200).start();
    }
}
