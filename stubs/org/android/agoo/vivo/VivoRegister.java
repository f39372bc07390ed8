// Stand-in for Umeng's vivo channel registration (org.android.agoo.vivo): no vivo push service here,
// so the channel is only noted.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.d("VivoRegister", "vivo channel");
    }
}
