/*
 * onCreate reads the photo source and starts either the camera app, which writes straight into the
 * photo file, or the image picker. onActivityResult gets both returns, plus a third from the crop
 * screen. A picked image is copied into the photo file, so the crop step and the result then work
 * the same way. The caller gets RESULT_DATA_FILE_PATH with RESULT_OK, or RESULT_CANCELED on any
 * failure.
 */
package com.syronix.appfactory.common.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.baidu.homework.common.utils.FileUtils;
import com.syronix.appfactory.common.photo.PhotoCaptureHelper;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.common.photo.crop.CropHelper;
import com.syronix.appfactory.common.photo.crop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统相机拍照，或（INPUT_PICK）从相册选图，结果写入 PhotoFiles.getPhotoFile(source)。
 * When INPUT_CROP_NEED_CROP (1 by default for a pick) asks for it, the picture is cropped first and
 * the crop replaces the photo file.
 */
public class SystemCameraActivity extends Activity {
    public static final String INPUT_PICK = "INPUT_PICK";
    /**
     * Request codes for the two first steps. A crop return is recognised by UCrop.REQUEST_CROP,
     * which is checked before these.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;

    private PhotoCaptureHelper.CameraSource photoSource;
    private File photoFile;

    public static Intent createIntent(Context context, PhotoCaptureHelper.CameraSource source) {
        Intent intent = new Intent(context, SystemCameraActivity.class);
        intent.putExtra("INPUT_PHOTO_ID", source.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra("INPUT_PHOTO_ID");
        // Started without the source extra that createIntent sets: nothing to do, so it finishes
        // with the default cancelled result.
        if (source == null) {
            finish();
            return;
        }
        // The extra must be the name of a CameraSource constant, as createIntent writes it.
        photoSource = PhotoCaptureHelper.CameraSource.valueOf(source);
        photoFile = PhotoFiles.getPhotoFile(photoSource);
        // After the activity is recreated, the camera or picker is already open and its result
        // comes to onActivityResult. Only the source and the file needed to handle that result are
        // restored.
        if (savedInstanceState != null) {
            return;
        }
        try {
            if (getIntent().getBooleanExtra(INPUT_PICK, false)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        .setType("image/*"), REQUEST_PICK);
            } else {
                // The camera app gets a content Uri for photoFile under the package's ".photo"
                // authority, plus a write grant, so it can write the file directly.
                Uri output = FileProvider.getUriForFile(this, getPackageName() + ".photo", photoFile);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE);
            }
        } catch (RuntimeException e) {
            // For example, no app handles the intent, or FileProvider rejects the file; the
            // activity finishes as cancelled.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == RESULT_OK;
        // Checked first because the crop screen was started from this activity after the first
        // step. A cancelled or empty crop counts as cancelled.
        if (requestCode == UCrop.REQUEST_CROP) {
            Uri cropped = ok ? CropHelper.getOutput(data) : null;
            if (cropped != null && copyToPhotoFile(cropped)) {
                // The path reported is the crop output's own path, not photoFile's, although the
                // crop was copied into photoFile.
                setResult(RESULT_OK, new Intent().putExtra("RESULT_DATA_FILE_PATH", cropped.getPath()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            return;
        }
        if (ok && requestCode == REQUEST_PICK) {
            // A pick succeeds only if it returned a Uri and that image could be copied into
            // photoFile.
            ok = data != null && data.getData() != null && copyToPhotoFile(data.getData());
        }
        // A camera app can report RESULT_OK without writing anything, so an empty or missing file
        // counts as cancelled.
        if (ok && photoFile.length() > 0) {
            boolean pick = getIntent().getBooleanExtra(INPUT_PICK, false);
            // The default is 1 for a pick and 0 for a capture, and an explicit extra overrides
            // either. A capture started with INPUT_CROP_NEED_CROP 1 is cropped too.
            if (getIntent().getIntExtra("INPUT_CROP_NEED_CROP", pick ? 1 : 0) == 1) {
                // Returns without finishing: the activity waits for the crop screen's result,
                // which comes back through the REQUEST_CROP branch above.
                PhotoCaptureHelper.cropImage(this, photoSource, "CropImage.jpg", getIntent());
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("RESULT_DATA_FILE_PATH", photoFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Overwrites photoFile. Any exception while opening or copying is logged and turned into
     * false, so the caller treats it as cancelled.
     */
    private boolean copyToPhotoFile(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(photoFile)) {
            FileUtils.copyStream(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
