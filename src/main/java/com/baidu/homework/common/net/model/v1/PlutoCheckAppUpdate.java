/*
 * Models the app update check. Input posts the app name and version code, as app and vc, to
 * /pluto/app/checkappupdate with method code 1 (POST). It names PlutoCheckAppUpdate as the
 * response class, whose fields include the task id, the download address, the md5 and the tip
 * texts. Only buildInput creates an Input, because the constructor is private.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlutoCheckAppUpdate implements Serializable {
    public long taskId;
    public String vcname;
    public int updateType;
    public String md5;
    public String apkUrl;
    public int forceUp;
    public String tipContent;
    public String tipTitle;
    public String tipUrl;

    public static class Input extends InputBase {
        public String app;
        public int vc;

        private Input(String app, int vc) {
            __aClass = PlutoCheckAppUpdate.class;
            __url = "/pluto/app/checkappupdate";
            __method = 1;
            this.app = app;
            this.vc = vc;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("app", app);
            params.put("vc", vc);
            return params;
        }

        public static Input buildInput(String app, int vc) {
            return new Input(app, vc);
        }
    }
}
