// Stand-in for the Baidu HttpDNS SDK's resolve result (BDHttpDnsResult), which no registry serves.
package com.baidu.bdhttpdns;

import java.util.List;

public class b_2 {
    private final List<String> ipv4List;

    b_2(List<String> ipv4List) {
        this.ipv4List = ipv4List;
    }

    /** getIpv4List */
    public List<String> c() {
        return ipv4List;
    }
}
