/*
 * Serializable base for request types, carrying sid and pkg. Its nested RequestSpec is the
 * contract each spec meets by supplying an endpoint path and a parameter map.
 */
package com.dradenor.saas.login.request;

import java.io.Serializable;
import java.util.Map;

public class SdkRequest implements Serializable {
    public String sid = "";
    public String pkg = "";

    public static abstract class RequestSpec {

        public abstract String path();

        public abstract Map<String, String> params();

    }

}
