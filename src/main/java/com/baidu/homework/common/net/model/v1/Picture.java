package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An uploaded picture: its id on the server and its size. The file goes as the multipart field
 * the caller names.
 */
public class Picture implements Serializable {
    public String pid = "";
    public int width;
    public int height;
    public String url = "";

    public static class Input extends InputBase {
        private Input() {
            __aClass = Picture.class;
            __url = "/picture/upload";
            __method = 1;
        }

        @Override
        public Map<String, Object> getParams() {
            return new HashMap<String, Object>();
        }

        public static Input buildInput() {
            return new Input();
        }
    }
}
