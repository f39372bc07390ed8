package com.syronix.appfactory.common.helper;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

//
// NotchUtil - 刘海屏适配工具类
// 用于检测刘海屏及其尺寸
//
public class NotchUtil {

    /**
     * hasNotch - 判断设备是否有刘海屏
     * 通过华为HwNotchSizeUtil类来检测
     *
     * @param ctx 上下文
     * @return true表示有刘海屏，false表示没有
     */
    public static boolean hasNotch(Context ctx) {
        // False whenever the vendor class or method is absent, since every Throwable is caught.
        boolean ret = false;
        try {
            // 使用反射加载华为的刘海屏工具类
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // 调用hasNotchInScreen方法检查是否有刘海
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the Class object passed as receiver is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            // 忽略异常
        }
        return ret;
    }

    /**
     * getNotchSize - 获取刘海屏的尺寸
     * 返回宽度和高度，单位像素
     *
     * @param ctx 上下文
     * @return int数组，[0]为宽度，[1]为高度
     */
    public static int[] getNotchSize(Context ctx) {
        // {0, 0} is returned if the lookup fails, and a null result from the method is returned as
        // is.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // 调用getNotchSize方法获取刘海尺寸
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            // 忽略异常
        }
        return ret;
    }

    /**
     * isNotchDisplayEnabled - 检查刘海屏显示设置
     * 查询Settings中的display_notch_status
     *
     * @param ctx 上下文
     * @return true表示该设置值为1
     */
    public static boolean isNotchDisplayEnabled(Context ctx) {
        // 查询Secure Settings中的display_notch_status
        int ret = Settings.Secure.getInt(
                ctx.getContentResolver(),  // ContentResolver
                "display_notch_status",    // Key
                0);                        // 默认值
        // A missing key reads as 0, and only exactly 1 counts as enabled.
        return ret == 1;
    }
}
