package com.baidu.homework.common.utils;

/**
 * 标记混淆时保留的类
 */
public interface INoProguard {
}
