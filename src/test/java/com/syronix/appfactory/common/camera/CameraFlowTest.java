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
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** Runs the camera screen of the intent: preview, shutter, then OK on its crop screen, whose result it gets. */
    static ActivityController<CameraManyQuestionsActivity> shootAndCrop(Intent intent) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraManyQuestionsActivity> controller = Robolectric.buildActivity(CameraManyQuestionsActivity.class, intent).setup();
        CameraManyQuestionsActivity activity = controller.get();
        CameraPreview preview = activity.cameraPreview;
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(preview.camera).isPreviewing());

        activity.findViewById(R.id.drag_touch_view).performClick();
        if (shadowOf(preview.camera).hasRequestedAutoFocus()) {
            shadowOf(preview.camera).invokeAutoFocusCallback(true, preview.camera);
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult crop = null;
        for (int i = 0; i < 100 && crop == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            crop = shadow.getNextStartedActivityForResult();
        }
        assertNotNull(crop);
        assertEquals(1002, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The photo loads and the crop screen stays open until its OK.
        ImageView image = ((UCropView) cropActivity.findViewById(R.id.ucrop)).getCropImageView();
        ShareTest.waitFor(() -> image.getDrawable() != null || cropActivity.isFinishing());
        assertFalse(cropActivity.isFinishing());
        cropActivity.findViewById(R.id.common_photo_tv_ok).performClick();
        ShadowActivity cropShadow = shadowOf(cropActivity);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropShadow.getResultIntent());
        return controller;
    }

    @Test
    public void shutterWritesThePhotoAndCropReturnsIt() throws Exception {
        File photo = PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT);
        photo.delete();
        ActivityController<CameraManyQuestionsActivity> controller = shootAndCrop(CameraManyQuestionsActivity.createIntentFull(
                RuntimeEnvironment.getApplication(), PhotoCaptureHelper.CameraSource.CHAT, false, "", false));
        CameraManyQuestionsActivity activity = controller.get();
        assertTrue(photo.length() > 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(activity.getCacheDir(), "CropImage.jpg").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("RESULT_DATA_FILE_PATH"));
        controller.pause().stop().destroy();
        assertEquals(null, CameraHolder.getInstance().result.camera);
    }

    @Test
    public void refusedPermissionAsksToOpenSettings() {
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
        String[] expected = {CameraManyQuestionsActivity.class.getName(), SystemCameraActivity.class.getName()};
        for (int item = 0; item < 2; item++) {
            helper.showChooser(page, PhotoCaptureHelper.CameraSource.CHAT, 7, null, null, null, "");
            android.widget.ListView list = findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
            list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(7, started.requestCode);
            assertEquals(expected[item], started.intent.getComponent().getClassName());
        }

        // The picking screen copies the chosen picture into the photo file.
        File picked = new File(page.getCacheDir(), "picked.jpg");
        java.nio.file.Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Intent pickIntent = SystemCameraActivity.createIntent(page, PhotoCaptureHelper.CameraSource.CHAT).putExtra(SystemCameraActivity.INPUT_PICK, true);
        SystemCameraActivity picker = Robolectric.buildActivity(SystemCameraActivity.class, pickIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(3, PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT).length());
    }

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
        com.baidu.homework.core.NetworkFacade.setProvider(new com.baidu.homework.core.NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                return server.getBaseUrl();
            }
        });
        return server;
    }

    @Test
    public void pagesCameraCallTakesThePhotoAndAnswersTheUploadedPicture() throws Exception {
        com.syronix.appserver.AppServer server = startServer();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT).delete();
            com.syronix.appfactory.activity.web.ZybWebActivity page = Robolectric.buildActivity(com.syronix.appfactory.activity.web.ZybWebActivity.class,
                    com.syronix.appfactory.activity.web.ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
            android.webkit.WebView web = page.getWebView().getSystemWebView();
            com.syronix.common.jsbridge.PageCalls.post(web, "cameraUpload", "{\"type\":1}", "cb");
            ShadowActivity.IntentForResult camera = null;
            for (int i = 0; i < 100 && camera == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                camera = shadowOf(page).getNextStartedActivityForResult();
            }
            assertEquals(CameraManyQuestionsActivity.class.getName(), camera.intent.getComponent().getClassName());

            CameraManyQuestionsActivity shot = shootAndCrop(camera.intent).get();
            shadowOf(page).receiveResult(camera.intent, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
            for (int i = 0; i < 200 && !shadowOf(web).getLastEvaluatedJavascript().contains("\"cb\""); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(PhotoFiles.getPhotoFile(PhotoCaptureHelper.CameraSource.CHAT).getPath(), size);
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().matches(
                    ".*\\{\"pid\":\"\\w{32}\",\"width\":" + size.outWidth + ",\"height\":" + size.outHeight + "}.*"));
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
            assertEquals(null, answers.get(1));
        } finally {
            server.stop();
        }
    }
}
