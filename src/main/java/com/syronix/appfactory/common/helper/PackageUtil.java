/*
 * Answers two questions about installed apps by scanning the list that
 * PackageManager.getInstalledPackages(0) returns: whether a package name is present, and what its
 * versionCode is. Both methods fetch that list again on each call. Both turn any exception into a
 * negative answer, false or -1.
 */
package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

//
// PackageUtil - 包管理工具类
// 用于查询应用安装信息
//
public class PackageUtil {
    /**
     * isPackageInstalled - 判断指定包名的应用是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true 表示已安装，false 表示未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // 获取 PackageManager
            PackageManager packagemanager = context.getPackageManager();
            // 获取所有已安装的包信息
            List<PackageInfo> packlist = packagemanager.getInstalledPackages(0);
            // Names are collected first, so a null packageName passed to contains simply yields
            // false.
            List<String> allpack = new ArrayList<String>();
            // 遍历所有包，将包名添加到列表中
            if (packlist != null) {
                for (int i = 0; i < packlist.size(); i++) {
                    allpack.add(packlist.get(i).packageName);
                }
            }
            // 检查指定的包名是否在列表中
            return allpack.contains(packageName);
        } catch (Exception e) {
            // Any exception reads as "not installed".
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getVersionCode - 获取指定应用的版本号
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 版本号，如果应用未安装或查询失败返回 -1
     */
    public static int getVersionCode(Context context, String packageName) {
        // Returns the first matching entry; -1 means either that no entry had this name or that
        // the lookup failed.
        try {
            // 获取 PackageManager
            PackageManager packagemanager = context.getPackageManager();
            // 获取所有已安装的包信息
            List<PackageInfo> packlist = packagemanager.getInstalledPackages(0);
            // 遍历包列表，查找指定包名的应用
            if (packlist != null) {
                for (int i = 0; i < packlist.size(); i++) {
                    PackageInfo pinfo = packlist.get(i);
                    // equals is called on packageName, so a null name throws NullPointerException,
                    // which the catch turns into -1.
                    if (packageName.equals(pinfo.packageName)) {
                        // 找到后返回版本号
                        return pinfo.versionCode;
                    }
                }
            }
            // 未找到时返回 -1
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
