package app.login.thread;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in kit's small helpers: hex text of bytes, and the kit's own preferences.
 */
public class HexEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("saas_login", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
