/*
 * Asks for a phone number's status. buildInput wraps the number in an Input that posts it as phone
 * to /session/checkphonestatus, and the response class holds showEntry and loginType. A null phone
 * drops out of the query, because getQuery skips null values.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionCheckPhoneStatus implements Serializable {
    public long showEntry;
    public int loginType;

    public static class Input extends InputBase {
        public String phone;

        private Input(String phone) {
            __aClass = SessionCheckPhoneStatus.class;
            __url = "/session/checkphonestatus";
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
