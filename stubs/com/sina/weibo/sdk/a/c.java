// Stand-in for the Weibo SDK's sign-in listener (obfuscated com.sina.weibo.sdk.a.c,
// WeiboAuthListener), which no registry serves.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
    /** Signed in: the answer's values. */
    void a(Bundle values);

    void a(com.sina.weibo.sdk.c.c e);

    /** Cancelled. */
    void a();
}
