/*
 * Detects the device ROM family once and caches it: system properties identify MIUI and EMUI,
 * otherwise the manufacturer name picks a vendor. getSystemProperty reads one property by running
 * the getprop command, and UmengPushUtil.init uses the result to choose a vendor push channel.
 */
package com.dradenor.umeng;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 操作系统类型判断
 */

public class RomUtils {

    /**
     * Filled on the first getRomType call and reused afterwards; it is never reset.
     */
    private static RomType cachedRom = null;

    public static RomType getRomType() {
        if (cachedRom == null) {
            // Order matters: the MIUI property wins before any EMUI or manufacturer check, and a
            // null or empty property counts as absent.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                cachedRom = RomType.MIUI;
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) || !TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level"))) {
                cachedRom = RomType.EMUI;
            } else {
                String manufacturer = Build.MANUFACTURER;

                if (!TextUtils.isEmpty(manufacturer)) {
                    // Matching is by lowercase substring, so a manufacturer of "OPPO" becomes
                    // "oppo" and maps to OPPO.
                    if (manufacturer.toLowerCase().contains("oppo")) {
                        cachedRom = RomType.OPPO;
                    } else if (manufacturer.toLowerCase().contains("vivo")) {
                        cachedRom = RomType.VIVO;
                    } else if (manufacturer.toLowerCase().contains("samsung")) {
                        cachedRom = RomType.SAMSUNG;
                    } else if (manufacturer.toLowerCase().contains("lenovo")) {
                        cachedRom = RomType.LENOVO;
                    } else if (manufacturer.toLowerCase().contains("meizu")) {
                        cachedRom = RomType.MEIZU;
                    } else {
                        cachedRom = RomType.OTHER;
                    }
                } else {
                    cachedRom = RomType.OTHER;
                }
            }
        }

        return cachedRom;
    }

    public static String getSystemProperty(String key) {
        String ret;

        BufferedReader reader = null;
        Process process = null;

        try {
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is returned; it is null when getprop prints nothing,
            // which callers treat as absent.
            ret = reader.readLine();
            reader.close();

            return ret;
        } catch (IOException e) {
            // On an exec or read failure the result is null, and the finally block still closes
            // the reader and destroys the process.
            ret = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return ret;
    }

    public static enum RomType {
        OTHER,
        MIUI,
        EMUI,
        OPPO,
        VIVO,
        SAMSUNG,
        LENOVO,
        MEIZU
    }
}
