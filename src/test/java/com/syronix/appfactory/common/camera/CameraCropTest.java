/*
 * Checks the photo crop view and the camera helpers under Robolectric with native graphics, so
 * bitmaps are really encoded and decoded. The crop test writes a 400x200 blue JPEG, lays a
 * UCropView out at 360x600 and crops the picture with a square ratio and a 100-pixel limit. The
 * other tests check that CameraHolder checks permission before handing out a camera, and how
 * CameraTakeLayout's thumb answers a click and a drag.
 */
package com.syronix.appfactory.common.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.share.ShareTest;
import com.syronix.appfactory.R;
import com.syronix.appfactory.common.photo.crop.GestureCropImageView;
import com.syronix.appfactory.common.photo.crop.UCropView;
import com.syronix.appfactory.common.photo.crop.callback.BitmapCropCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCropTest {

    @Test
    public void cropCutsTheFramedSquareAndLimitsItsSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(activity.getCacheDir(), "photo.jpg");
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File output = new File(activity.getCacheDir(), "CropImage.jpg");
        UCropView cropView = new UCropView(activity);
        // The view gets a fixed 360x600 size, and measure and layout below are run by hand with
        // the same sizes so the frame comes from real dimensions.
        activity.setContentView(cropView, new ViewGroup.LayoutParams(360, 600));
        GestureCropImageView image = cropView.getCropImageView();
        image.setTargetAspectRatio(1f);
        image.setMaxResultImageSizeX(100);
        image.setMaxResultImageSizeY(100);
        // Source and output are file URIs in the cache dir, and the crop is written to the output
        // one.
        image.setImageUri(Uri.fromFile(source), Uri.fromFile(output));
        cropView.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cropView.layout(0, 0, 360, 600);
        // The test waits until the view has a drawable, since cropping before the image has loaded
        // would have nothing to cut.
        ShareTest.waitFor(() -> image.getDrawable() != null);

        final int[] result = new int[4];
        // The callback stores offsets and size for the checks, and a failure throws AssertionError
        // so the test fails with its cause.
        image.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                result[0] = offsetX;
                result[1] = offsetY;
                result[2] = imageWidth;
                result[3] = imageHeight;
            }

            @Override
            public void onCropFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        // The square frame covers the middle 200x200 of the picture, saved at most 100x100.
        assertEquals(100, result[0]);
        // Offsets are in source pixels: x is 100 = (400 − 200) / 2 because the frame is centred on
        // the wide picture, and y is 0 because the frame spans its full height. The checks read
        // result straight after the call, so they rely on the callback having run before
        // cropAndSaveImage returned.
        assertEquals(0, result[1]);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(output)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The 200x200 cut is scaled down to the 100x100 limit.
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // The crop keeps the square ratio set before the image was loaded.
        assertEquals(1f, image.getCropAspectRatio(), 0.01f);
    }

    @Test
    public void holderOpensTheCameraOnlyWithPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CameraHolder.CameraResult[] got = new CameraHolder.CameraResult[1];
        // got is read right after open, so the denied answer, with a null camera, must come back
        // synchronously.
        CameraHolder.getInstance().open(activity, r -> got[0] = r, false);
        assertEquals(CameraHolder.CODE_PERMISSION_DENIED, got[0].code);
        assertNull(got[0].camera);

        // Granting CAMERA to the application lets the same call succeed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraHolder.getInstance().open(activity, r -> got[0] = r, false);
        assertEquals(CameraHolder.CODE_OK, got[0].code);
        assertNotNull(got[0].camera);
        // The camera is released so the holder returned by getInstance does not keep it for later
        // tests.
        CameraHolder.getInstance().releaseCamera();
    }

    @Test
    public void shutterWithOneModeReportsAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraTakeLayout takeLayout = new CameraTakeLayout(activity);
        // The modes and titles here are CameraDefaults' defaults.
        takeLayout.setModeAndTitles(CameraDefaults.getDefaultIntValues(), CameraDefaults.getDefaultStringValues());
        final int[] clicked = {-1};
        takeLayout.setModeChangedListener(new CameraTakeLayout.ModeChangeListener() {
            @Override
            public void onModeClicked(int mode) {
                clicked[0] = mode;
            }

            @Override
            public void onModeChanged(int mode) {
            }
        });
        // A click on the thumb must report onModeClicked with mode 0.
        takeLayout.findViewById(R.id.drag_touch_view).performClick();
        assertEquals(0, clicked[0]);
    }

    @Test
    public void thumbOfTwoRightHandModesMovesRightAfterALeftPush() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraTakeLayout takeLayout = new CameraTakeLayout(activity);
        takeLayout.setModeAndTitles(new int[]{0, 1}, new String[]{"单题", "整页"});
        // A 600x200 content view and an idle looper give the layout its size before the drag.
        activity.setContentView(takeLayout, new ViewGroup.LayoutParams(600, 200));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View thumb = takeLayout.findViewById(R.id.drag_touch_view);
        // down, 20 px left (past the left end), then 40 px right
        float[][] moves = {{android.view.MotionEvent.ACTION_DOWN, 300}, {android.view.MotionEvent.ACTION_MOVE, 280}, {android.view.MotionEvent.ACTION_MOVE, 320}};
        for (float[] move : moves) {
            // obtain takes down time, event time, action, x, y and meta state, and y stays 10
            // throughout.
            thumb.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, (int) move[0], move[1], 10, 0));
        }
        // The expected 20 equals 320 − 300, the last x minus the down x. The push 20 px past the
        // left end adds nothing, and the thumb ends where the finger is relative to where it went
        // down.
        assertEquals(20f, thumb.getTranslationX(), 0.5f);
    }
}
