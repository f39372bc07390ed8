package com.baidu.homework.common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * An error code of the server's envelope ("errNo") with its message. One instance per code, so
 * callers compare with ==; AppErrors and ErrorCodes add the app's own codes the same way.
 */
public class RequestCallback {
    private static final Map<Integer, RequestCallback> CODES = new HashMap<>();

    public static final RequestCallback NETWORK_ERROR = of(-1, "网络连接失败，请稍后重试");
    public static final RequestCallback CLEAR_CACHE = of(2, "数据已更新，请重试");
    public static final RequestCallback SESSION_INVALID = of(3, "会话已失效，请重新登录");
    public static final RequestCallback LOGIN_REQUIRED = of(4, "请先登录");
    public static final RequestCallback LOGIN_EXPIRED = of(5, "登录过期，请重新登录");
    public static final RequestCallback RELOGIN_REQUIRED = of(6, "你的账号已在别处登录，点击重新登录后可继续使用");
    public static final RequestCallback RELOGIN_REJECTED = of(7, "重新登录失败，请稍后再试");
    public static final RequestCallback ERROR_PHONE_FORMAT = of(10, "手机号格式错误");
    public static final RequestCallback verifyCodeError = of(11, "验证码错误");

    private final int errorNo;
    private final String errorInfo;

    protected RequestCallback(int errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
    }

    /**
     * The one instance for errorNo; the first message given for a code is kept.
     */
    public static synchronized RequestCallback of(int errorNo, String errorInfo) {
        RequestCallback code = CODES.get(errorNo);
        if (code == null) {
            code = new RequestCallback(errorNo, errorInfo);
            CODES.put(errorNo, code);
        }
        return code;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return errorNo + ":" + errorInfo;
    }
}
