package com.dradenor.api.entity;

/**
 * The answer to a code request: verifyFlag 1 means the session id and key are set.
 */
public class LoginToken {
    public String sessionId;
    public String sessionKey;
    public int verifyFlag;

    public LoginToken(String sessionId, String sessionKey, int verifyFlag) {
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.verifyFlag = verifyFlag;
    }
}
