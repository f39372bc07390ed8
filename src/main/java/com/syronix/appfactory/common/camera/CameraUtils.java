/*
 * Keeps process-wide static camera flags and helpers over android.hardware.Camera parameters:
 * focus and zoom checks and the choice of preview and picture sizes. findPreviewSize targets the
 * screen and findPictureSize a chosen preview size; both pass the supported sizes to
 * chooseBestSize, where targetRatio acts only as a switch: Double.MIN_VALUE selects closest-width
 * matching and Double.MAX_VALUE selects closest-ratio matching.
 */
package com.syronix.appfactory.common.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.baidu.homework.common.utils.ScreenUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    private static CameraUtils.SizeComparator sizeComparator = new CameraUtils.SizeComparator();


    public static int cameraMode = 1;

    public static void setCameraMode(int mode){
       CameraUtils.cameraMode = mode;
    }

    public static boolean isCameraModeOne(){
        return cameraMode == 1;
    }

    public static boolean isCameraModeTwo(){
        return cameraMode == 2;
    }

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        CameraUtils.enabled = enabled;
    }

    /**
     * Starts at 0, so no isDeviceType check holds until setDeviceType is called.
     */
    private static int deviceType = 0;

    public static void setDeviceType(int deviceType) {
        CameraUtils.deviceType = deviceType;
    }

    public static boolean isDeviceTypeTwo() {
        return deviceType == 2;
    }

    public static boolean isDeviceTypeThree() {
        return deviceType == 3;
    }

    public static boolean isDeviceTypeFour() {
        return deviceType == 4;
    }

    public static boolean isDeviceTypeOne() {
        return deviceType == 1;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    @SuppressWarnings("deprecation")
    public static boolean supportsContinuousFocus(Camera.Parameters params) {
        if (params != null) {
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike supportsContinuousFocus, params is not null-checked here, so getMaxZoom and
     * getZoomRatios also need a non-null value.
     */
    @SuppressWarnings("deprecation")
    public static boolean supportsZoom(Camera.Parameters params) {
        return params.isZoomSupported();
    }

    public static int getMaxZoom(Camera.Parameters params) {
        return supportsZoom(params) ? params.getMaxZoom() : 0;
    }

    /**
     * Returns null both when zoom is unsupported and when reading the ratios throws
     * NumberFormatException.
     */
    @SuppressWarnings("deprecation")
    public static List<Integer> getZoomRatios(Camera.Parameters params) {
        if (supportsZoom(params)) {
            try {
                return params.getZoomRatios();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Takes the closest-ratio branch, widest on ties: preview 1280x720 against 1280x720 and
     * 4000x2250 (both 0.5625) yields 4000x2250. Returns null if either argument is null or no
     * sizes are listed.
     */
    public static Camera.Size findPictureSize(Camera.Parameters cameraParameters, Camera.Size previewSize) {

        Camera.Size retSize = null;

        if (previewSize == null || cameraParameters == null)
            return retSize;

        double targetRatio = Double.MAX_VALUE;
        List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();

        if (pictureSizes.size() > 0) {

            Point point = new Point();
            point.x = previewSize.width;
            point.y = previewSize.height;
            retSize = chooseBestSize(pictureSizes, point, targetRatio);
        }
        return retSize;

    }

    /**
     * The context must be an Activity because of the cast; returns null when no preview sizes are
     * listed.
     */
    public static Camera.Size findPreviewSize(Camera.Parameters cameraParameters, Context context) {
        List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
        Camera.Size retSize = null;
        double targetRatio = Double.MIN_VALUE;
        if (previewSizes != null && previewSizes.size() > 0) {
            Point point = ScreenUtils.getScreenSize((Activity) context);
            retSize = chooseBestSize(previewSizes, point, targetRatio);
        }
        return retSize;
    }

    /**
     * Sizes are read as landscape, width being the long side, and matched against the point's long
     * side pHeight and short side pWidth. The list is sorted in place.
     */
    private static Camera.Size chooseBestSize(List<Camera.Size> previewSizes, Point point, double targetRatio) {


        Camera.Size minSize = null;

        if (previewSizes.size() == 1) {
            return previewSizes.get(0);
        }

        Collections.sort(previewSizes, sizeComparator);

        int pWidth = Math.min(point.x, point.y);

        int pHeight = Math.max(point.x, point.y);

        int minWidth = Integer.MAX_VALUE;
        double pRatio = pWidth / (double) pHeight;

        double minRatio = Double.MAX_VALUE;
        // Allowed gap between short/long ratios: a 1080x1920 screen gives 0.5625, so 1440x1080
        // (0.75, gap 0.1875) is rejected and 1280x720 (gap 0) passes.
        double criticalRatio = 0.065;

        for (Camera.Size s : previewSizes) {
            // 预览尺寸与屏幕尺寸完全一致时直接使用
            if (targetRatio == Double.MIN_VALUE && s.width == pHeight && s.height == pWidth) {
                return s;
            }

            double currentRatio = Math.abs(pRatio - s.height / (double) s.width);

            if (currentRatio > criticalRatio)
                continue;

            int deltaWidth = Math.abs(s.width - pHeight);

            float sRatio = 0.5f;

            // Drops sizes narrower than half the long side, e.g. under 960 for a long side of
            // 1920.
            if (s.width < pHeight * sRatio) {
                continue;
            }


            // An int deltaWidth is below Double.MIN_VALUE only when it is 0 and is always below
            // MAX_VALUE, so the picture path always lands here and the preview path only on an
            // exact width match.
            if (deltaWidth < targetRatio) {

                if (currentRatio <= minRatio) {
                    minRatio = currentRatio;
                } else {
                    continue;
                }
                minWidth = deltaWidth;
                minSize = s;

            } else {

                // Preview path: keeps the width nearest the long side; <= lets the wider of two
                // equally near sizes win, since the list is in ascending width.
                if (deltaWidth > minWidth) {
                    continue;
                }

                minWidth = deltaWidth;

                minSize = s;
            }


        }


        // Nothing was within tolerance: take the smallest ratio gap among sizes at least half the
        // long side, narrowest on ties because < is strict.
        if (minSize == null) {

            double lowestRatio = Double.MAX_VALUE;

            for (Camera.Size s : previewSizes) {

                double ratio = Math.abs(pRatio - s.height / (double) s.width);

                float sRatio = 0.5f;

                if ((float) s.width >= pHeight * sRatio) {
                    if (ratio < lowestRatio) {
                        lowestRatio = ratio;
                        minSize = s;
                    }
                }
            }
        }


        if (minSize == null) {
            //至少需要选一个size返回
            return previewSizes.get(0);
        }

        return minSize;


    }

    /**
     * Compares width only; equal widths return 0 and, as Collections.sort is stable, keep their
     * incoming order regardless of height.
     */
    private static class SizeComparator
            implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareSizes(lhs, rhs);
        }

        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            if (size1.width == size2.width) {
                return 0;
            }
            return size1.width > size2.width ? 1 : -1;
        }
    }
}
