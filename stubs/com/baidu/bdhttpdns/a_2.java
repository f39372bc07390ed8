// Stand-in for the Baidu HttpDNS SDK's service (BDHttpDns), which no registry serves: it keeps the
// settings the app gives and resolves hosts with the system resolver instead of the SDK's servers.
package com.baidu.bdhttpdns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Cache policy (CachePolicy). */
    public enum a_3 {
        POLICY_TOLERANT
    }

    private static a_2 service;
    private String accountId;
    private String secret;
    private a_3 cachePolicy;
    private final ArrayList<String> preResolveHosts = new ArrayList<>();

    /** getService */
    public static synchronized a_2 a(Context context) {
        if (service == null) {
            service = new a_2();
        }
        return service;
    }

    /** setAccountID */
    public void a(String accountId) {
        if (accountId == null) {
            throw new IllegalArgumentException("account id is null");
        }
        this.accountId = accountId;
    }

    /** setSecret */
    public void b(String secret) {
        if (secret == null) {
            throw new IllegalArgumentException("secret is null");
        }
        this.secret = secret;
    }

    /** setLogEnable */
    public void b(boolean enable) {
    }

    /** setHttpsRequestEnable */
    public void a(boolean enable) {
    }

    /** setNetworkSwitchPolicy */
    public void a(boolean clearCache, boolean preResolve) {
    }

    /** setCachePolicy */
    public void a(a_3 policy) {
        this.cachePolicy = policy;
    }

    /** setPreResolveHosts */
    public void a(ArrayList<String> hosts) {
        preResolveHosts.clear();
        preResolveHosts.addAll(hosts);
    }

    /** syncResolve(host, cacheOnly): the host's IPv4 addresses. */
    public b_2 a(String host, boolean cacheOnly) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return new b_2(ips);
    }
}
