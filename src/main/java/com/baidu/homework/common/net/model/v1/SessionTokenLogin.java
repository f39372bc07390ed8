/*
 * Logs in with a token. Input carries token, alias, isOnline and showType, and getParams puts all
 * four under the same names into a fresh map for a POST to /session/tokenlogin. The response class
 * holds zybuss and isNewUser. Null strings drop out of the query, while isOnline is an int and so
 * always appears, e.g. isOnline=0.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionTokenLogin implements Serializable {
    public String zybuss;
    public int isNewUser;

    public static class Input extends InputBase {
        public String token;
        public String alias;
        public int isOnline;
        public String showType;

        private Input(String token, String alias, int isOnline, String showType) {
            __aClass = SessionTokenLogin.class;
            __url = "/session/tokenlogin";
            __method = 1;
            this.token = token;
            this.alias = alias;
            this.isOnline = isOnline;
            this.showType = showType;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            params.put("alias", alias);
            params.put("isOnline", isOnline);
            params.put("showType", showType);
            return params;
        }

        public static Input buildInput(String token, String alias, int isOnline, String showType) {
            return new Input(token, alias, isOnline, showType);
        }
    }
}
