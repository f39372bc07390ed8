/*
 * Callback that receives a single result of type ResultType through onResult.
 */
package com.baidu.homework.core;

public interface Callback2<ResultType> {
    void onResult(ResultType result);
}
