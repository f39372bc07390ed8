package com.baidu.homework.common.net.model.v1.common;

/**
 * Base of the request inputs that pages hand to App's page hooks.
 */
public class InputBase {
}
