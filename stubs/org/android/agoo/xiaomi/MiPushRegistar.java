// Stand-in for Umeng's Xiaomi channel registration (org.android.agoo.xiaomi): no Xiaomi push service here,
// so the channel is only noted.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegistar", "Xiaomi channel");
    }
}
