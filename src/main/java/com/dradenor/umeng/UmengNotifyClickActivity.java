package com.dradenor.umeng;

/**
 * Subclass of the Umeng click activity that only adds the bodyKey field.
 */
public class UmengNotifyClickActivity extends com.umeng.message.UmengNotifyClickActivity {

    public String bodyKey = "body";

}
