// Stand-in for Umeng's OPPO channel registration (org.android.agoo.oppo): no OPPO push service here,
// so the channel is only noted.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.d("OppoRegister", "OPPO channel");
    }
}
