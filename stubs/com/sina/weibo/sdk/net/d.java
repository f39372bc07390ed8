// Stand-in for the Weibo SDK's request listener (obfuscated com.sina.weibo.sdk.net.d,
// RequestListener), which no registry serves.
package com.sina.weibo.sdk.net;

public interface d {
    /** The server's answer. */
    void a(String result);

    void a(com.sina.weibo.sdk.c.c e);
}
