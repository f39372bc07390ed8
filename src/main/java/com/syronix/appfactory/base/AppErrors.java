package com.syronix.appfactory.base;

import com.baidu.homework.common.net.RequestCallback;

/**
 * The app's own server error codes, handled in NetworkConfig.handleRequest.
 */
public class AppErrors {
    public static final RequestCallback LOGIN_LIMITED = RequestCallback.of(20, "账号登录受限，请稍后再试");
    public static final RequestCallback BIND_PHONE_REQUIRED = RequestCallback.of(21, "请先绑定手机号");
}
