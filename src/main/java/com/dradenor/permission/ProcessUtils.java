/*
 * Finds the name of the current process. It first matches Process.myPid against the running app
 * processes from ActivityManager, and if no name is found that way it reads /proc/<pid>/cmdline
 * instead. Any exception on either path yields an empty string.
 */
package com.dradenor.permission;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils {
    public static String getProcessName(Context context) {
        String processName = "";
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            if (TextUtils.isEmpty(processName)) {
                BufferedReader cmdlineReader = null;
                try {
                    // ISO-8859-1 maps every byte to exactly one char, so the bytes are copied
                    // unchanged.
                    cmdlineReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream("/proc/" + Process.myPid()
                                    + "/" + "cmdline"), "iso-8859-1"));
                    int c;
                    StringBuilder processNameBuilder = new StringBuilder();
                    // Stops at the first NUL byte, where read returns 0, or at end of stream (-1),
                    // so "com.app:push\0" becomes "com.app:push".
                    while ((c = cmdlineReader.read()) > 0) {
                        processNameBuilder.append((char) c);
                    }
                    return processNameBuilder.toString();
                } finally {
                    if (cmdlineReader != null) {
                        cmdlineReader.close();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return processName;
    }
}
