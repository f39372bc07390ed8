package com.syronix.appfactory.base;

import com.baidu.homework.common.net.RequestCallback;

/**
 * General error codes: DEFAULT is a failure with no code of its own (no answer or a broken
 * answer); SILENT_ERROR is one the server asks the app not to show.
 */
public class ErrorCodes {
    public static final RequestCallback DEFAULT = RequestCallback.NETWORK_ERROR;
    public static final RequestCallback SILENT_ERROR = RequestCallback.of(1, "");
}
