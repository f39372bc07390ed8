package com.baidu.homework.share.util;

import android.content.Context;

/**
 * Both methods do nothing; anything passed here is dropped.
 */
public class ShareStub {
    public static void logEvent(final Context context, final int eventId) {
    }

    public static void logName(final String eventPage) {
    }
}
