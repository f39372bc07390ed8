package com.syronix.appfactory.common.photo.crop;

import android.content.Intent;
import android.net.Uri;

public class CropHelper {
    /**
     * The saved crop that UCropActivity returns, or null.
     */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(".OutputUri");
    }
}
