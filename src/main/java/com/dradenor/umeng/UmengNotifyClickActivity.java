package com.dradenor.umeng;

import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Opened by a phone maker's push channel when its notification is tapped: the message under
 * bodyKey goes to the same message handler as one from Umeng's own channel.
 */
public class UmengNotifyClickActivity extends com.umeng.message.UmengNotifyClickActivity {

    public String bodyKey = "body";

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        UmengMessageHandler handler = PushAgent.getInstance(this).getMessageHandler();
        String body = intent.getStringExtra(bodyKey);
        try {
            if (handler != null && body != null) {
                handler.handleMessage(this, new UMessage(new JSONObject(body)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

}
