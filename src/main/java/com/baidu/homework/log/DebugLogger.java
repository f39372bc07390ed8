/*
 * Formats messages and writes them to Android's Log at a chosen priority, all through the private
 * print method. The public debug, warn and error methods pass fixed priorities 2, 4 and 5, and of
 * these only error prefixes the text with the caller's file, line and method read from the current
 * stack. The static enabled flag gates every call, and the static skipFrame flag is read and reset
 * on each stack lookup. A JSON branch pretty-prints object or array text between border lines.
 */
package com.baidu.homework.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志输出类，输出格式：[ (XXX.java:123)#funcName ] 真实的日志；
 */
@Deprecated
public class DebugLogger {
    public static String liveTag = "live";
    private static DebugLogger instance;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd_HH:mm:ss");

    // 开发时是否开启调试信息
    private static boolean enabled = true;

    private static final String lineSeparator = System.getProperty("line.separator");

    // 打印日志时是否跳过一层堆栈
    private static boolean skipFrame = false;

    /**
     * Logs at debug priority under the given tag with no caller prefix; a null tag becomes an
     * empty tag.
     */
    public static void debug(String tag, Object msg) {
        print(2, tag, msg, false);
    }

    /**
     * Logs at warn priority under the fixed tag log_..at, without caller information.
     */
    public static void warn(Object msg) {
        print(4, "log_..at", msg, false);
    }

    /**
     * Logs at error priority under the same fixed tag, with the caller's location in front; a
     * Throwable argument is written as its full stack trace.
     */
    public static void error(Object msg) {
        print(5, "log_..at", msg, true);
    }

    // priority: 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 wtf, 7 formatted json
    private static void print(int priority, String tag, Object msg, boolean useStackTrace) {
        // When disabled, nothing is built or logged, so stack walks and toString calls are skipped
        // too.
        if (!enabled) {
            return;
        }

        StringBuilder sbuffer = new StringBuilder();
        String klass = tag == null ? "" : tag;

        if (useStackTrace) {
            try {
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                // Index 4 is taken as the caller's frame, or index 5 when skipFrame asks to skip
                // one more; the flag is cleared here so it applies to a single call only.
                int level = skipFrame ? 5 : 4;
                skipFrame = false;
                String fname = stack[level].getFileName();
                String fnc = stack[level].getMethodName();
                int line = stack[level].getLineNumber();
                // A non-null tag still wins; only a null tag is replaced by the caller's file
                // name.
                klass = tag == null ? fname : tag;
                // Capitalises the method name, e.g. onClick becomes OnClick; an empty name throws
                // here and the catch leaves the prefix out.
                fnc = fnc.substring(0, 1).toUpperCase() + fnc.substring(1);

                // Example prefix: [ (Main.java:42)#OnClick ] followed by the message text.
                sbuffer.append("[ (").append(fname).append(":").append(line).append(")#")
                        .append(fnc).append(" ] ");
            } catch (Exception e) {
                // Any failure while reading the stack only drops the prefix; the message is still
                // logged.
                e.printStackTrace();
            }
        }

        // A null msg is replaced by fixed text and a Throwable by its full stack trace, so message
        // is never null after this block.
        String message = null;
        if (msg == null) {
            message = "Log with null Object";
        } else if (msg instanceof Throwable) {
            message = Log.getStackTraceString((Throwable) msg);
        } else {
            message = msg.toString();
        }

        // For the JSON priority the raw text is left out of pretty, which then holds only any
        // location prefix, because the formatted JSON is added below instead.
        if (null != message && priority != 7) {
            sbuffer.append(message);
        }

        String pretty = sbuffer.toString();

        // Priorities 1 to 6 map directly to the matching Log call; any value outside 1 to 7 logs
        // nothing.
        switch (priority) {
            case 1:
                Log.v(klass, pretty);
                break;
            case 2:
                Log.d(klass, pretty);
                break;
            case 3:
                Log.i(klass, pretty);
                break;
            case 4:
                Log.w(klass, pretty);
                break;
            case 5:
                Log.e(klass, pretty);
                break;
            case 6:
                Log.wtf(klass, pretty);
                break;
            case 7:
                // Empty text logs a debug notice instead, and no borders are drawn.
                if (TextUtils.isEmpty(message)) {
                    debug(klass, "Empty or Null json content");
                    return;
                }

                String json = null;
                try {
                    // Text starting with a brace is parsed as an object and text starting with a
                    // bracket as an array, each re-indented by four spaces; other text leaves json
                    // null.
                    if (message.startsWith("{")) {
                        JSONObject jsonObj = new JSONObject(message);
                        json = jsonObj.toString(4);
                    } else if (message.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(message);
                        json = jsonArray.toString(4);
                    }
                } catch (JSONException e) {
                    // Invalid JSON is reported at error priority through error, and the formatted
                    // block is skipped.
                    error(e);
                    return;
                }

                printBorder(klass, true);
                // The prefix and formatted JSON are joined and split on the system line separator,
                // then each line gets a fixed leading marker; e.g. an empty prefix plus {"a":1}
                // gives four lines: an empty one, {, the indented "a": 1 line, and }.
                String logMsg = (pretty + lineSeparator + json);
                String[] lines = logMsg.split(lineSeparator);
                StringBuilder jsonLog = new StringBuilder();
                for (String line : lines) {
                    jsonLog.append("\u2551 ").append(line).append(lineSeparator);
                }
                // The whole block goes out as one debug entry between a top and a bottom border
                // entry.
                debug(klass, jsonLog.toString());
                printBorder(klass, false);
                break;
            default:
                break;
        }
    }

    /**
     * Writes a fixed top or bottom border line at debug priority under the given tag, framing the
     * JSON block.
     */
    private static void printBorder(String tag, boolean isTop) {
        if (isTop) {
            Log.d(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        } else {
            Log.d(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }

}
