package com.baidu.homework.common.net;

import com.android.volley.VolleyError;

/**
 * A failed request: the error code, and the transport error behind it when there is one.
 */
public class NetError extends VolleyError {
    private final RequestCallback errorCode;

    public NetError(RequestCallback errorCode, Throwable cause) {
        super(errorCode.getErrorInfo(), cause);
        this.errorCode = errorCode;
    }

    public RequestCallback getErrorCode() {
        return errorCode;
    }

    public Throwable getError() {
        return getCause() != null ? getCause() : this;
    }

    @Override
    public String toString() {
        return "NetError{" + errorCode + "}";
    }
}
