// Stand-in for the Weibo SDK's sign-in (SSO) handler (obfuscated com.sina.weibo.sdk.a.a.a_2), which
// no registry serves. There is no Weibo app here, so no sign-in is ever pending: a result handed to
// it is dropped.
package com.sina.weibo.sdk.a.a;

import android.content.Intent;

public class a_2 {
    /** Hands an activity result to the pending sign-in. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
