/*
 * Gathers crop settings into a Bundle under fixed keys: the source and destination Uris, the
 * aspect ratio, the max result size and any UCropOptions entries. start then puts them on an
 * intent for UCropActivity and launches it for a result with REQUEST_CROP. Each setter returns
 * this, so calls chain after of.
 */
package com.syronix.appfactory.common.photo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.syronix.appfactory.common.photo.UCropActivity;

/**
 * Builds the crop screen's intent. Its result comes back with request code 1002.
 */
public class UCrop {
    /**
     * The request code to match in onActivityResult when the crop screen returns.
     */
    public static final int REQUEST_CROP = 1002;

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptions = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    private UCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(".InputUri", source);
        cropOptions.putParcelable(".OutputUri", destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptions.putFloat(".AspectRatioX", x);
        cropOptions.putFloat(".AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropOptions.putInt(".MaxSizeX", width);
        cropOptions.putInt(".MaxSizeY", height);
        return this;
    }

    public UCrop withOptions(UCropOptions options) {
        // putAll copies every entry of the options bundle, and a key set twice keeps whichever
        // call came last.
        cropOptions.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity) {
        // The target class is set only here because the launching activity is not known until
        // start.
        cropIntent.setClass(activity, UCropActivity.class);
        cropIntent.putExtras(cropOptions);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static class UCropOptions {
        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setFreeStyleCropEnabled(boolean enable) {
            optionBundle.putBoolean(".FreeStyleCrop", enable);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // Stored as the enum name so it can be turned back into the format with
            // Bitmap.CompressFormat.valueOf.
            optionBundle.putString(".CompressionFormatName", format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(".CompressionQuality", quality);
        }
    }
}
