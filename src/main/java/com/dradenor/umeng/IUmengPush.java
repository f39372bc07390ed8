/*
 * Contract to start push registration and re-upload the stored token.
 */
package com.dradenor.umeng;

import com.baidu.homework.common.utils.INoProguard;

public interface IUmengPush extends INoProguard {
    void registerPush(PushConfig config);

    void registerMe();
}
