package com.baidu.android.db.core;

import android.util.Log;

/**
 * Logs how long each table operation took, with its outcome.
 */
public class PerformanceLogger {
    private static final String TAG = "DbPerformance";

    private void log(String operation, String table, long millis, String detail) {
        Log.d(TAG, operation + " " + table + " " + millis + "ms " + detail);
    }

    public void logQuery(String table, long millis, String sql, int rows) {
        log("query", table, millis, sql + " rows=" + rows);
    }

    public void logReplaceSingle(String table, long millis, boolean success) {
        log("replace", table, millis, "success=" + success);
    }

    public void logInsertSingle(String table, long millis, boolean success) {
        log("insert", table, millis, "success=" + success);
    }

    public void logInsertAndGetSingle(String table, long millis, boolean success) {
        log("insertAndGet", table, millis, "success=" + success);
    }

    public void logUpdateSingle(String table, long millis, boolean success) {
        log("update", table, millis, "success=" + success);
    }

    public void logDeleteSingle(String table, long millis, boolean success) {
        log("delete", table, millis, "success=" + success);
    }

    public void logReplace(String table, long millis, int count, boolean success) {
        log("replace", table, millis, "count=" + count + " success=" + success);
    }

    public void logInsert(String table, long millis, int count, boolean success) {
        log("insert", table, millis, "count=" + count + " success=" + success);
    }

    public void logUpdate(String table, long millis, int count, boolean success) {
        log("update", table, millis, "count=" + count + " success=" + success);
    }

    public void logDelete(String table, long millis, String sql, int rows) {
        log("delete", table, millis, sql + " rows=" + rows);
    }

    public void logDeleteAll(String table, long millis) {
        log("deleteAll", table, millis, "");
    }
}
