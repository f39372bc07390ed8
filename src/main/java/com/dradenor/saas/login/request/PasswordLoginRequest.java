/*
 * Describes the username and password login request. SaasLoginActivity.requestPasswordLogin builds
 * it from the configured appId, the package name and the form values, then sends it through
 * LoginApi with PasswordLoginRequest.class.
 */
package com.dradenor.saas.login.request;

import java.util.HashMap;
import java.util.Map;

public class PasswordLoginRequest extends SdkRequest {

    public static class PasswordLoginSpec extends RequestSpec {
        public String sid = "";
        public String pkg = "";
        public String username = "";
        public String password = "";

        public PasswordLoginSpec(String sid, String pkg, String username, String password) {
            this.sid = sid;
            this.pkg = pkg;
            this.username = username;
            this.password = password;
        }

        @Override
        public String path() {
            return "/cas/sdk/login";
        }

        @Override
        public Map<String, String> params() {
            // Four entries keyed by field name, with sid holding the appId; every value is put in
            // as given.
            HashMap<String, String> params = new HashMap<>();
            params.put("password", password);
            params.put("pkg", pkg);
            params.put("sid", sid);
            params.put("username", username);
            return params;
        }
    }
}
