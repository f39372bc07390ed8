/*
 * Drives the in-app camera and crop screens under Robolectric, with camera shadows that return a
 * generated JPEG. openCamera starts the preview by hand. shootAndCrop presses the shutter and
 * completes any requested autofocus. cropOk waits for the crop screen, taps its OK and passes the
 * result back to the calling activity, and several tests chain these helpers. Page tests start a
 * local server as the network layer's base URL, post a cameraUpload call from a page, and check
 * the JavaScript answer against the photo file of the chosen source.
 */
package com.syronix.appfactory.common.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.homework.share.ShareTest;
import com.syronix.appfactory.R;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;
import com.syronix.appfactory.common.photo.UCropActivity;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.common.photo.crop.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFlowTest.PictureCamera.class)
public class CameraFlowTest {

    /** Robolectric's camera, handing a picture made for the test to the JPEG callback. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow, passed back to the JPEG callback and, in
         * DeviceCamera, to the Parameters constructor.
         */
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Builds a 640×480 solid green JPEG at quality 90 on each call and hands it straight
            // to the JPEG callback on the calling thread; the shutter and raw callbacks are never
            // invoked, so the screen under test only receives the compressed bytes.
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** Opens the camera screen of the intent with its preview running. */
    static ActivityController<CameraManyQuestionsActivity> openCamera(Intent intent) {
        // Registers camera 0 as back-facing with a 90 degree orientation so the activity finds a
        // camera to open; CAMERA is granted before setup, since without it the screen shows a
        // dialog instead (see refusedPermissionAsksToOpenSettings).
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraManyQuestionsActivity> controller = Robolectric.buildActivity(CameraManyQuestionsActivity.class, intent).setup();
        CameraPreview preview = controller.get().cameraPreview;
        // The surface callbacks are called directly with a 720×1280 portrait size, and the looper
        // is idled so posted work runs; the assertion fails early if the preview did not start.
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(preview.camera).isPreviewing());
        return controller;
    }

    /** Waits for the crop screen the activity starts, which stays open until its OK, and hands the activity its result. */
    static void cropOk(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult crop = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round
        // because the crop request may only be started after background work; the loop stops as
        // soon as an activity-for-result appears.
        for (int i = 0; i < 100 && crop == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            crop = shadow.getNextStartedActivityForResult();
        }
        assertNotNull(crop);
        // The crop must be started with request code 1002 and target UCropActivity; the same
        // IntentForResult is reused below to deliver the result.
        assertEquals(1002, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        // The crop screen is built from the exact intent the activity sent, and the test waits
        // until its image view has a drawable or the screen finishes; asserting it is not
        // finishing tells a loaded picture apart from a failed load.
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ImageView image = ((UCropView) cropActivity.findViewById(R.id.ucrop)).getCropImageView();
        ShareTest.waitFor(() -> image.getDrawable() != null || cropActivity.isFinishing());
        assertFalse(cropActivity.isFinishing());
        // Tapping OK must set RESULT_OK on the crop screen at once; its result intent is then
        // handed to the calling activity as the system would return it.
        cropActivity.findViewById(R.id.common_photo_tv_ok).performClick();
        ShadowActivity cropShadow = shadowOf(cropActivity);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropShadow.getResultIntent());
    }

    /** Runs the camera screen of the intent: preview, shutter, then OK on its crop screen. */
    static ActivityController<CameraManyQuestionsActivity> shootAndCrop(Intent intent) throws Exception {
        // The shutter is a click on drag_touch_view; if the screen asked for autofocus, the test
        // completes it with success, after which PictureCamera delivers the JPEG, and with no
        // focus request the picture is expected without that step.
        ActivityController<CameraManyQuestionsActivity> controller = openCamera(intent);
        CameraPreview preview = controller.get().cameraPreview;
        controller.get().findViewById(R.id.drag_touch_view).performClick();
        if (shadowOf(preview.camera).hasRequestedAutoFocus()) {
            shadowOf(preview.camera).invokeAutoFocusCallback(true, preview.camera);
        }
        cropOk(controller.get());
        return controller;
    }

    /** A picture of the test's own making, as the gallery hands it back. */
    private static Intent picked() throws Exception {
        // Writes a 300×200 solid blue JPEG into the app cache as picked.jpg and returns an intent
        // whose data is its file Uri, the shape of a pick result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    @Test
    public void shutterWritesThePhotoAndCropReturnsIt() throws Exception {
        // The CHAT photo file is deleted first so the length check below only passes when this run
        // wrote it.
        File photo = PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT);
        photo.delete();
        ActivityController<CameraManyQuestionsActivity> controller = shootAndCrop(CameraManyQuestionsActivity.createIntentFull(
                RuntimeEnvironment.getApplication(), PhotoCaptureHelper.CameraSource.CHAT, false, "", false));
        CameraManyQuestionsActivity activity = controller.get();
        assertTrue(photo.length() > 0);
        // After the crop the camera screen must finish with RESULT_OK and name CropImage.jpg in
        // its cache dir under RESULT_DATA_FILE_PATH.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(activity.getCacheDir(), "CropImage.jpg").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("RESULT_DATA_FILE_PATH"));
        controller.pause().stop().destroy();
        // Destroying the screen must clear the camera held by the shared CameraHolder.
        assertEquals(null, CameraHolder.getInstance().result.camera);
    }

    @Test
    public void refusedPermissionAsksToOpenSettings() {
        // No CAMERA permission is granted here, so setup leads to a dialog, and clicking its
        // button1 must finish the screen.
        Intent intent = CameraManyQuestionsActivity.createIntentFull(RuntimeEnvironment.getApplication(), PhotoCaptureHelper.CameraSource.CHAT, false, "", false);
        CameraManyQuestionsActivity activity = Robolectric.buildActivity(CameraManyQuestionsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iknow_alert_dialog_button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooserItemsReachTheirScreens() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoCaptureHelper helper = new PhotoCaptureHelper();
        // Item 0 of the chooser must start CameraManyQuestionsActivity and item 1
        // SystemCameraActivity, both with the caller's request code 7; the chooser is shown anew
        // for each item.
        String[] expected = {CameraManyQuestionsActivity.class.getName(), SystemCameraActivity.class.getName()};
        for (int item = 0; item < 2; item++) {
            helper.showChooser(page, PhotoCaptureHelper.CameraSource.CHAT, 7, null, null, null, "");
            android.widget.ListView list = findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // performItemClick needs a row view, so one is created from the adapter for that
            // position.
            list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(7, started.requestCode);
            assertEquals(expected[item], started.intent.getComponent().getClassName());
        }

        // The system camera, also the camera screen's fallback (which crops itself), returns its photo uncropped.
        SystemCameraActivity camera = Robolectric.buildActivity(SystemCameraActivity.class,
                SystemCameraActivity.createIntent(page, PhotoCaptureHelper.CameraSource.CHAT)).setup().get();
        // SystemCameraActivity opens the system capture intent at once; three bytes are written to
        // the CHAT photo file and RESULT_OK is answered with a null data intent, and the final
        // null check confirms no further screen, such as a crop, is started.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        java.nio.file.Files.write(PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT).toPath(), new byte[]{1, 2, 3});
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(null, shadowOf(camera).getNextStartedActivityForResult());
    }

    /**
     * Depth-first search of the view tree that returns the first ListView in child order, or null
     * when the tree has none; used to reach the chooser dialog's list.
     */
    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fixedRatioCropKeepsItsRatio() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // With a fixed ratio and an exact size of 800 by 600, the crop intent must carry 800 as
        // its X aspect value and have free-style cropping off.
        Intent extras = new Intent().putExtra("INPUT_CROP_FIX_RATIO", 1)
                .putExtra("INPUT_CROP_EXACT_WIDTH", 800).putExtra("INPUT_CROP_EXACT_HEIGHT", 600);
        PhotoCaptureHelper.cropImage(page, PhotoCaptureHelper.CameraSource.CHAT, "CropImage.jpg", extras);
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(800f, crop.getFloatExtra(".AspectRatioX", 0), 0);
        assertTrue(!crop.getBooleanExtra(".FreeStyleCrop", false));
    }

    @Test
    public void cropOfAMissingPictureReturnsItsError() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // none.jpg is never written, so the crop screen cannot load its input; it must finish on
        // its own with result code 96 and a serializable .Error extra.
        com.syronix.appfactory.common.photo.crop.UCrop.of(android.net.Uri.fromFile(new File(page.getCacheDir(), "none.jpg")),
                android.net.Uri.fromFile(new File(page.getCacheDir(), "out.jpg"))).start(page);
        Intent cropIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        ShareTest.waitFor(crop::isFinishing);
        assertEquals(96, shadowOf(crop).getResultCode());
        assertNotNull(shadowOf(crop).getResultIntent().getSerializableExtra(".Error"));
    }

    /** Starts the server stand-in as the network layer's base URL. */
    static com.syronix.appserver.AppServer startServer() throws Exception {
        final com.syronix.appserver.AppServer server = com.syronix.appserver.AppServer.start(0);
        // The provider returns this server's base URL on each call, so the network layer sends its
        // requests there; callers stop the server in a finally block.
        com.baidu.homework.core.NetworkFacade.setProvider(new com.baidu.homework.core.NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                return server.getBaseUrl();
            }
        });
        return server;
    }

    /** Opens a page and makes its cameraUpload call. */
    private static com.syronix.appfactory.activity.web.ZybWebActivity pageCalls(String params) throws Exception {
        // CAMERA is granted before the page opens so a camera screen can start; the call uses the
        // callback name cb, which assertPageGetsThePhoto later looks for in the evaluated
        // JavaScript.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        com.syronix.appfactory.activity.web.ZybWebActivity page = Robolectric.buildActivity(com.syronix.appfactory.activity.web.ZybWebActivity.class,
                com.syronix.appfactory.activity.web.ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
        com.syronix.common.jsbridge.PageCalls.post(page.getWebView().getSystemWebView(), "cameraUpload", params, "cb");
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The screen the page started. */
    private static ShadowActivity.IntentForResult started(Activity page) throws Exception {
        ShadowActivity.IntentForResult screen = null;
        // Polls up to 100 times, 20 ms apart, and returns null if nothing was started, leaving the
        // caller's assertions to fail.
        for (int i = 0; i < 100 && screen == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(page).getNextStartedActivityForResult();
        }
        return screen;
    }

    /** Hands the page the screen's result; the page answers the uploaded photo's id and its size. */
    private static void assertPageGetsThePhoto(com.syronix.appfactory.activity.web.ZybWebActivity page, Intent started, Activity screen,
                                               PhotoCaptureHelper.CameraSource source) throws Exception {
        android.webkit.WebView web = page.getWebView().getSystemWebView();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's own result is forwarded unchanged through the intent the page sent; the
        // page then uploads and answers with JavaScript mentioning "cb", which is polled for up to
        // 200 rounds of 20 ms.
        shadowOf(page).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        for (int i = 0; i < 200 && !shadowOf(web).getLastEvaluatedJavascript().contains("\"cb\""); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Only the bounds of the source's photo file are decoded, and the answer must hold a
        // 32-character word pid with exactly that size; a 640×480 file needs
        // "width":640,"height":480} in the last evaluated script.
        android.graphics.BitmapFactory.decodeFile(PhotoFiles.getPhotoFile(source).getPath(), size);
        assertTrue(size.outWidth > 0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().matches(
                ".*\\{\"pid\":\"\\w{32}\",\"width\":" + size.outWidth + ",\"height\":" + size.outHeight + "}.*"));
    }

    @Test
    public void pagesCameraCallTakesThePhotoAndAnswersTheUploadedPicture() throws Exception {
        com.syronix.appserver.AppServer server = startServer();
        try {
            PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT).delete();
            // With type 1 the page must start CameraManyQuestionsActivity; that intent is run
            // through shutter and crop, and the resulting screen's result is handed back to the
            // page.
            com.syronix.appfactory.activity.web.ZybWebActivity page = pageCalls("{\"type\":1}");
            ShadowActivity.IntentForResult camera = started(page);
            assertEquals(CameraManyQuestionsActivity.class.getName(), camera.intent.getComponent().getClassName());
            assertPageGetsThePhoto(page, camera.intent, shootAndCrop(camera.intent).get(), PhotoCaptureHelper.CameraSource.CHAT);
        } finally {
            server.stop();
        }
    }

    @Test
    public void cameraScreensGalleryButtonCropsThePickedPictureForThePage() throws Exception {
        com.syronix.appserver.AppServer server = startServer();
        try {
            PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.PAPER_UPLOAD).delete();
            // a paper upload's camera screen shows its gallery button
            com.syronix.appfactory.activity.web.ZybWebActivity page = pageCalls("{\"type\":1,\"sourceType\":1}");
            ShadowActivity.IntentForResult camera = started(page);
            // The camera screen is opened from the page's own intent, so it carries the
            // paper-upload source; its gallery button starts ACTION_PICK with request code 101,
            // and the picked blue picture is cropped before the result goes back to the page.
            ActivityController<CameraManyQuestionsActivity> controller = openCamera(camera.intent);
            CameraManyQuestionsActivity screen = controller.get();
            assertTrue(screen.findViewById(R.id.gallery).isShown());
            screen.findViewById(R.id.gallery).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(101, gallery.requestCode);
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, picked());
            cropOk(screen);
            assertPageGetsThePhoto(page, camera.intent, screen, PhotoCaptureHelper.CameraSource.PAPER_UPLOAD);
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void chooserPickCropsThePickedPictureForThePage() throws Exception {
        com.syronix.appserver.AppServer server = startServer();
        try {
            PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT).delete();
            com.syronix.appfactory.activity.web.ZybWebActivity page = pageCalls("{\"type\":0}");
            // With type 0 the page shows a chooser dialog; item 1 starts SystemCameraActivity,
            // which in this flow starts a gallery pick rather than a capture, and its crop result
            // reaches the page once it has finished.
            ShareTest.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
            android.widget.ListView list = findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            ShadowActivity.IntentForResult chosen = started(page);
            SystemCameraActivity picker = Robolectric.buildActivity(SystemCameraActivity.class, chosen.intent).setup().get();
            ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, picked());
            cropOk(picker);
            assertTrue(picker.isFinishing());
            assertPageGetsThePhoto(page, chosen.intent, picker, PhotoCaptureHelper.CameraSource.CHAT);
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadAnswersThePicturesIdAndSize() throws Exception {
        com.syronix.appserver.AppServer server = startServer();
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            File photo = PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT);
            // A 320×240 JPEG is written to the CHAT photo file so the expected width and height
            // are known; the callback is then polled for up to 200 rounds of 20 ms.
            Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            final java.util.List<com.baidu.homework.common.net.model.v1.common.Picture> answers = new java.util.ArrayList<>();
            new PhotoCaptureHelper().uploadPicture(page, PhotoCaptureHelper.CameraSource.CHAT, answers::add);
            for (int i = 0; i < 200 && answers.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(32, answers.get(0).pid.length());
            assertEquals(320, answers.get(0).width);
            assertEquals(240, answers.get(0).height);

            // Without a photo the answer is null at once.
            photo.delete();
            new PhotoCaptureHelper().uploadPicture(page, PhotoCaptureHelper.CameraSource.CHAT, answers::add);
            // The second answer is read without idling the looper, so uploadPicture must deliver
            // it synchronously.
            assertEquals(null, answers.get(1));
        } finally {
            server.stop();
        }
    }

    /** A device's camera: each getParameters is a copy of its settings; it zooms, focuses continuously and reports focus moves. */
    @Implements(Camera.class)
    public static class DeviceCamera extends PictureCamera {
        /**
         * Callback registered through setAutoFocusMoveCallback, kept so a test can report focus
         * moves by hand.
         */
        Camera.AutoFocusMoveCallback move;

        @Implementation
        protected Camera.Parameters getParameters() {
            // Each call builds a new Parameters bound to the real camera and copies the shadow's
            // settings into it, then adds zoom support with max-zoom 3, four zoom ratios and
            // continuous-picture focus; changing a returned object alone does not alter what the
            // next call returns.
            Camera.Parameters copy = org.robolectric.util.ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            copy.copyFrom(super.getParameters());
            copy.set("zoom-supported", "true");
            copy.set("max-zoom", "3");
            copy.set("zoom-ratios", "100,120,150,200");
            copy.set("focus-mode-values", "auto,continuous-picture");
            return copy;
        }

        @Implementation
        protected void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
            move = callback;
        }
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void reopenedCameraKeepsTheZoom() {
        ActivityController<CameraManyQuestionsActivity> controller = openCamera(CameraManyQuestionsActivity.createIntentFull(
                RuntimeEnvironment.getApplication(), PhotoCaptureHelper.CameraSource.CHAT, false, "", false));
        CameraPreview preview = controller.get().cameraPreview;
        // A pinch scale of 1.5 must select zoom index 2, the position of 150 in the zoom-ratios
        // list 100,120,150,200, and the same index must still be set after pause, stop, start and
        // resume.
        preview.zoomByScale(1.5f);
        assertEquals(2, preview.camera.getParameters().getZoom());
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preview.camera.getParameters().getZoom());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void shutterDuringAFocusMoveTakesThePhotoWhenTheMoveEnds() throws Exception {
        ActivityController<CameraManyQuestionsActivity> controller = openCamera(CameraManyQuestionsActivity.createIntentFull(
                RuntimeEnvironment.getApplication(), PhotoCaptureHelper.CameraSource.CHAT, false, "", false));
        CameraPreview preview = controller.get().cameraPreview;
        // The move callback the preview registered is taken from the DeviceCamera shadow; the
        // shutter is pressed while a focus move is in progress, and the crop screen is awaited
        // after the move is reported as ended.
        Camera.AutoFocusMoveCallback move = ((DeviceCamera) org.robolectric.shadow.api.Shadow.extract(preview.camera)).move;
        move.onAutoFocusMoving(true, preview.camera);
        controller.get().findViewById(R.id.drag_touch_view).performClick();
        move.onAutoFocusMoving(false, preview.camera);
        cropOk(controller.get());
        controller.pause().stop().destroy();
    }
}
