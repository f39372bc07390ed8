/*
 * Logs in with a password. buildInput wraps a phone and password in an Input that posts them as
 * phone and password to /session/login, with Sessionlogin, which holds only zybuss, as the
 * response class. getQuery URL-encodes each value, so an & or = inside the password cannot split
 * the pair.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Sessionlogin implements Serializable {
    public String zybuss;

    public static class Input extends InputBase {
        public String phone;
        public String password;

        private Input(String phone, String password) {
            __aClass = Sessionlogin.class;
            __url = "/session/login";
            __method = 1;
            this.phone = phone;
            this.password = password;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            params.put("password", password);
            return params;
        }

        public static Input buildInput(String phone, String password) {
            return new Input(phone, password);
        }
    }
}
