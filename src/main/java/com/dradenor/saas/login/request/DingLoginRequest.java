/*
 * Describes the server request that exchanges a DingTalk auth code for a login.
 * SaasLoginActivity.requestDingLogin fills it from the configured appId, the package name and the
 * code, and passes it to LoginApi with DingLoginRequest.class.
 */
package com.dradenor.saas.login.request;

import java.util.HashMap;
import java.util.Map;

public class DingLoginRequest extends SdkRequest {

    public static class DingLoginSpec extends RequestSpec {
        public String sid = "";
        public String pkg = "";
        public String code = "";

        public DingLoginSpec(String sid, String pkg, String code) {
            this.sid = sid;
            this.pkg = pkg;
            this.code = code;
        }

        @Override
        public String path() {
            return "/cas/sdk/loginDing";
        }

        @Override
        public Map<String, String> params() {
            // Keys match the field names and sid carries the appId. HashMap keeps no insertion
            // order.
            HashMap<String, String> params = new HashMap<>();
            params.put("pkg", pkg);
            params.put("sid", sid);
            params.put("code", code);
            return params;
        }
    }
}
