/*
 * Reads network and SIM state from the application's system services, and both methods return a
 * plain answer when a service is missing rather than throwing.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.homework.core.App;

public class NetUtils {
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The SIM operator's code (MCC and MNC, such as 46000), or "" without a SIM.
     */
    public static String getIspCode() {
        TelephonyManager manager = (TelephonyManager) App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator string is mapped to "", so callers never get null.
        return manager == null || manager.getSimOperator() == null ? "" : manager.getSimOperator();
    }
}
