/*
 * Classifies the device's ROM family once and caches it. System properties read through the
 * getprop command decide MIUI and EMUI; otherwise the lowercased Build.MANUFACTURER is matched
 * against five vendor names, with OTHER as the fallback. getSystemProperty starts a process on
 * each call, so the cache keeps repeated getRomType calls cheap.
 */
package com.syronix.appfactory.common.helper;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取rom类型
 */

public class RomUtils {
	/**
	 * Assigned only inside getRomType; volatile, so a value set on one thread is seen by other
	 * threads.
	 */
	private volatile static RomType rom;

	public enum RomType {
		OTHER,
		MIUI,
		EMUI,
		OPPO,
		VIVO,
		SAMSUNG,
		LENOVO,
		MEIZU
	}

	public static RomType getRomType() {
		if (rom == null) {
			// MIUI is tested first, so a device exposing this property counts as MIUI whatever its
			// manufacturer; TextUtils.isEmpty treats both null (a read failure) and an empty line
			// as absent.
			if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
				rom = RomType.MIUI;
			} else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
					|| !TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level"))) {
				rom = RomType.EMUI;
			} else {
				if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
					// Substring matching on the lowercased name means a manufacturer string such
					// as "OPPO Mobile" contains "oppo" and maps to OPPO.
					if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {
						rom = RomType.OPPO;
					} else if (Build.MANUFACTURER.toLowerCase().contains("vivo")) {
						rom = RomType.VIVO;
					} else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
						rom = RomType.SAMSUNG;
					} else if (Build.MANUFACTURER.toLowerCase().contains("lenovo")) {
						rom = RomType.LENOVO;
					} else if (Build.MANUFACTURER.toLowerCase().contains("meizu")) {
						rom = RomType.MEIZU;
					} else {
						rom = RomType.OTHER;
					}
				} else {
					rom = RomType.OTHER;
				}

			}
		}
		return rom;
	}

	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		java.lang.Process p = null;
		try {
			// Returns the first output line, or null when exec or reading throws IOException; the
			// finally block closes the reader and destroys the process in either case.
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}
			if (p != null) {
				p.destroy();
			}
		}
		return line;
	}
}
