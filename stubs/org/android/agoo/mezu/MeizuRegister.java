// Stand-in for Umeng's Meizu channel registration: no Meizu push service here, so the channel is
// only noted; its messages come in through MeizuPushReceiver.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MeizuRegister", "Meizu channel: " + appId + " " + appKey);
    }
}
