package com.syronix.appfactory.common.camera.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

/**
 * Blurs the root view into the BlurView: the root is drawn into a bitmap shrunk by the radius and
 * shown stretched back, with filtering, as the view's background.
 */
public class BlurController {
    private final BlurView blurView;
    private final ViewGroup root;
    private float radius = 1;

    public BlurController(BlurView blurView, ViewGroup root) {
        this.blurView = blurView;
        this.root = root;
    }

    public BlurController setRadius(float radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public void show() {
        int width = (int) (root.getWidth() / radius);
        int height = (int) (root.getHeight() / radius);
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / radius, 1 / radius);
        root.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(blurView.getResources(), bitmap);
        drawable.setFilterBitmap(true);
        blurView.setBackground(drawable);
    }
}
