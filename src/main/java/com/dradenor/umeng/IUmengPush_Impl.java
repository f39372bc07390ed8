/*
 * Forwards each call to UmengPushUtil: registerPush to init, registerMe to uploadDeviceToken.
 */
package com.dradenor.umeng;

public class IUmengPush_Impl implements IUmengPush {

    @Override
    public void registerPush(PushConfig config) {
        UmengPushUtil.init(config);
    }

    @Override
    public void registerMe() {
        UmengPushUtil.uploadDeviceToken();
    }

}
