/*
 * Ends the session. Input posts to /session/logout with no parameters, so its toString is the
 * resolved path followed by a bare "?". Sessionlogout, which has no fields, is the response class.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Sessionlogout implements Serializable {

    public static class Input extends InputBase {

        private Input() {
            __aClass = Sessionlogout.class;
            __url = "/session/logout";
            __method = 1;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            return params;
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
