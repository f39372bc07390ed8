// Stand-in for Umeng's Meizu channel receiver (org.android.agoo.mezu): a message the Meizu push
// service broadcasts (its JSON under the extra "body") goes to the app's message handler, as one
// from Umeng's own channel does.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushAgent.getInstance(context).deliver(intent.getStringExtra("body"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
