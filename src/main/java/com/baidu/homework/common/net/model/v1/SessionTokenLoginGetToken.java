/*
 * Fetches a login token. Input posts phone, login, area and type to /session/tokenlogingettoken,
 * and the response class holds provider, token and show. The two int fields are always sent, while
 * getQuery skips a null phone or area. Because getParams uses a HashMap, the order of the pairs in
 * the query is not fixed.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionTokenLoginGetToken implements Serializable {
    public String provider;
    public String token;
    public int show;

    public static class Input extends InputBase {
        public String phone;
        public int login;
        public String area;
        public int type;

        private Input(String phone, int login, String area, int type) {
            __aClass = SessionTokenLoginGetToken.class;
            __url = "/session/tokenlogingettoken";
            __method = 1;
            this.phone = phone;
            this.login = login;
            this.area = area;
            this.type = type;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            params.put("login", login);
            params.put("area", area);
            params.put("type", type);
            return params;
        }

        public static Input buildInput(String phone, int login, String area, int type) {
            return new Input(phone, login, area, type);
        }
    }
}
