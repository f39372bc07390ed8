/*
 * Configures a client obtained through a_2.a and later uses it to turn a request-control URL into
 * an IP string. initHttpDns runs configureHttpDns once, guarded by the initialized flag, and
 * passes the application context, the two credentials and an empty host list. resolveHostIp asks
 * a_2.a(App.getApplication()) about the URL's host and returns the first entry of the list that
 * comes back, or null.
 */
package com.dradenor.host;

import android.content.Context;
import android.net.Uri;

import com.baidu.bdhttpdns.a_2;
import com.baidu.bdhttpdns.b_2;
import com.baidu.homework.core.App;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsHostResolver {
    private static final Object[] INIT_LOCK = new Object[0];
    static volatile boolean initialized = false;
    private static volatile String hostOverride;

    public static void initHttpDns(Context context, String accid, String secret) {
        if (!initialized) {
            ArrayList<String> hostArrayList = new ArrayList<>();
            configureHttpDns(context.getApplicationContext(), accid, secret, hostArrayList);
            initialized = true;
        }
    }

    public static void setHostOverride(String host) {
        hostOverride = host;
    }

    public static String resolveHostIp(String url) {
        // Only URLs containing "/pluto/app/reqctrl" are looked up, and the lookup is skipped when
        // both http.proxyHost and http.proxyPort are set; every other path, an empty or null
        // result, or any exception gives null.
        if (url.contains("/pluto/app/reqctrl") && !isProxyConfigured()) {
            try {
                Uri parsedUri = Uri.parse(url);
                String host = parsedUri.getHost();
                b_2 result = a_2.a(App.getApplication()).a(host, false);
                if (result != null) {
                    List<String> ips = result.c();
                    if (ips != null && !ips.isEmpty()) {
                        return ips.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when both properties are present, so a proxy host set without a port counts as no
     * proxy.
     */
    public static boolean isProxyConfigured() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        return proxyHost != null && proxyPort != null;
    }

    private static void configureHttpDns(Context context, String accid, String secret, ArrayList<String> host) {
        a_2 httpDns = a_2.a(context.getApplicationContext());
        httpDns.b(false);
        try {
            httpDns.a(accid);
            httpDns.b(secret);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        httpDns.a(true);
        httpDns.a(true, true);
        httpDns.a(a_2.a_3.POLICY_TOLERANT);
        httpDns.a(host);
    }
}
