/*
 * Callback with no argument and no result, run through call.
 */
package com.baidu.homework.core;

public interface VoidAction {
    void call();
}
