/*
 * Binds a token. Input posts token, type and userType to /pluto/push/tokenbind and names
 * UregisterUserTokenBind, which has no fields, as the response class. The two ints are always
 * present, while getQuery skips a null token, e.g. token=null, type=1, userType=2 gives
 * type=1&userType=2 in HashMap order.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UregisterUserTokenBind implements Serializable {

    public static class Input extends InputBase {
        public String token;
        public int type;
        public int userType;

        private Input(String token, int type, int userType) {
            __aClass = UregisterUserTokenBind.class;
            __url = "/pluto/push/tokenbind";
            __method = 1;
            this.token = token;
            this.type = type;
            this.userType = userType;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            params.put("type", type);
            params.put("userType", userType);
            return params;
        }

        public static Input buildInput(String token, int type, int userType) {
            return new Input(token, type, userType);
        }
    }
}
