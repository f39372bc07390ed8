// Stand-in for the Weibo SDK's error (obfuscated com.sina.weibo.sdk.c.c, WeiboException), which no
// registry serves; an Open API error carries the server's JSON body as its message.
package com.sina.weibo.sdk.c;

public class c extends RuntimeException {
    public c(String message) {
        super(message);
    }
}
