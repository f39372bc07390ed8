/*
 * Single callback that receives one object of a type from the Weibo SDK package.
 */
package com.baidu.homework.share;

public interface WeiboResponseListener {
    void onResponse(com.sina.weibo.sdk.a.a.a_2 baseResponse);
}
