// Stand-in for the Weibo SDK's access token (obfuscated com.sina.weibo.sdk.a.b_2,
// Oauth2AccessToken), which no registry serves: uid, token, refresh token and expiry time.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b_2 {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    /** The token read from a sign-in answer (uid, access_token, refresh_token, expires_in seconds). */
    public static b_2 a(Bundle values) {
        b_2 token = new b_2();
        if (values != null) {
            token.a(values.getString("uid", ""));
            token.b(values.getString("access_token", ""));
            token.c(values.getString("refresh_token", ""));
            try {
                token.a(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000);
            } catch (NumberFormatException e) {
                token.a(0L);
            }
        }
        return token;
    }

    /** Valid while there is a token that has not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String b() {
        return token;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    public void b(String token) {
        this.token = token;
    }

    public void c(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
