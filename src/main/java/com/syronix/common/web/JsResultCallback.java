package com.syronix.common.web;

/**
 * X5 的 ValueCallback 继承自系统的 ValueCallback，两种内核的 evaluateJavascript 都可接收
 */
public abstract class JsResultCallback<T> implements com.tencent.smtt.sdk.ValueCallback<T> {
}
