/*
 * Mutable static defaults: preview and capture mode both start at 2, and each getter builds a new
 * single-element array.
 */
package com.syronix.appfactory.common.camera;

public class CameraDefaults {
    public static int previewMode = 2;

    public static int captureMode = 2;

    public static int[] getDefaultIntValues(){
        return new int[]{
                0
        };
    }

    public static String[] getDefaultStringValues(){
        return new String[]{
                ""
        };
    }
}
