/*
 * Resolves a fixed list of six host names one after another on its own background thread, using
 * InetAddress.getByName for each. launchIfAllowed creates and starts the thread only when
 * NStat.isDebugMode() returns true.
 */
package com.syronix.appfactory.common.dns;

import com.baidu.homework.common.stat.NStat;

import java.net.InetAddress;
import java.net.UnknownHostException;

//
// HostPreloader - DNS 预加载器
// 预先解析常用域名的 IP 地址
//
public class HostPreloader extends Thread {

    @Override
    public void run() {

        // 需要预加载的常用域名
        String[] hostToResolve = {
                "one.service.example",
                "two.service.example",
                "three.service.example",
                "four.service.example",
                "five.stats.example",
                "six.partner.example"
        };

        // Slot i holds the outcome for hostToResolve[i]: the address text, the string "null", or
        // "unknown" when the lookup throws.
        String[] hostResolved = new String[hostToResolve.length];

        // 预解析所有域名
        for (int i = 0; i < hostToResolve.length; i++) {
            // Failures are caught inside the loop, so one bad host never stops the remaining
            // lookups.
            try {
                InetAddress address = InetAddress.getByName(hostToResolve[i]);
                hostResolved[i] = address == null ? "null" : address.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                hostResolved[i] = "unknown";
            } catch (Exception e) {
                e.printStackTrace();
                hostResolved[i] = "unknown";
            }
        }
    }

    //
    // launchIfAllowed - 满足条件时启动预加载线程
    //
    public static void launchIfAllowed() {
        // When debug mode is off the call does nothing and no thread is created.
        if (NStat.isDebugMode()) {
            (new HostPreloader()).start();
        }
    }
}
