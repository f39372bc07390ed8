/*
 * Reports whether the application's active network is connected, and answers false when either the
 * connectivity service or the active network info is missing.
 */
package com.baidu.homework.common.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.homework.core.App;

public class NetState {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
