// Stand-in for Umeng's HuaWei channel registration (org.android.agoo.huawei): no HuaWei push service here,
// so the channel is only noted.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.d("HuaWeiRegister", "HuaWei channel");
    }
}
