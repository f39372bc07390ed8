/*
 * Posts a phone number as phone to /session/tokencheck, through an Input that only buildInput
 * creates, and names a response class holding time and veri. Each getParams call builds a fresh
 * map, so changes made to that map never reach the Input.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionTokenCheck implements Serializable {
    public int time;
    public int veri;

    public static class Input extends InputBase {
        public String phone;

        private Input(String phone) {
            __aClass = SessionTokenCheck.class;
            __url = "/session/tokencheck";
            __method = 1;
            this.phone = phone;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            return params;
        }

        public static Input buildInput(String phone) {
            return new Input(phone);
        }
    }
}
