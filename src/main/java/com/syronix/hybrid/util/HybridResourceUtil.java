package com.syronix.hybrid.util;

public class HybridResourceUtil {
    /**
     * 3 for a zip package, whose entries are cached one by one; 0 for any other resource.
     */
    public static int getSourceType(String key) {
        return key.toLowerCase().endsWith(".zip") ? 3 : 0;
    }
}
