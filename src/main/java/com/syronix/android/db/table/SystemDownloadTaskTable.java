/*
 * Maps SystemDownloadTaskModel objects to rows of one SQLite table and back. Every method that
 * reaches the database is static synchronized, so calls on the class run one at a time. Each one
 * gets the database from DatabaseManager and returns a failure value if it is missing or closed.
 * Exceptions are caught and turned into that failure value, and on the normal path the elapsed
 * time goes to the performance logger. Writes build values with getContentValues, reads rebuild
 * models with getModelByCursor, and getConvertedArgs turns argument objects into strings. Batch
 * writes run inside one transaction, so a failure rolls back the whole batch.
 */
package com.syronix.android.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.SystemClock;

import com.baidu.android.db.core.DatabaseManager;
import com.syronix.android.db.model.SystemDownloadTaskModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemDownloadTaskTable {

    /**
     * The table name is the model's simple class name, "SystemDownloadTaskModel", so renaming the
     * class also changes the table that is read and written.
     */
    public static final String TABLE_NAME = SystemDownloadTaskModel.class.getSimpleName();

    /**
     * These names match the model's field names and are the only columns getContentValues writes
     * and getModelByCursor reads.
     */
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String EXTRA = "extra";
    public static final String TIME = "time";

    /**
     * One placeholder, bound to the model's id turned into text by String.valueOf.
     */
    private static final String PRIMARY_KEY_WHERE = ID + " =? ";

    public static List<SystemDownloadTaskModel> queryAll() {
        // With every clause null this reads the whole table, and returns null rather than an empty
        // list when the table is empty.
        return query(false, null, null, null, null, null, null, null);
    }

    /**
     * 查询
     *
     * @param selection 查询条件，参照SQL写法如 ID = ? AND URL = ?
     * @param selectionArgs 条件后面的参数
     * @return 不为空时，返回集合
     */
    public static List<SystemDownloadTaskModel> query(String selection,
            Object... selectionArgs) {
        // A call with no arguments passes an empty array, which getConvertedArgs turns into null,
        // so nothing is bound.
        return query(false, null, selection, selectionArgs, null, null, null, null);
    }

    public static List<SystemDownloadTaskModel> query(String selection,
            Object[] selectionArgs, String orderBy) {
        return query(false, null, selection, selectionArgs, null, null, orderBy, null);
    }

    public static List<SystemDownloadTaskModel> query(String selection,
            Object[] selectionArgs, String orderBy, String limit) {
        return query(false, null, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * 查询数据库
     *
     * @param distinct true if you want each row to be unique, false otherwise.
     * @param columns A list of which columns to return. Passing null will return all columns,
     * which is discouraged to prevent reading data from storage that isn't going to
     * be used.
     * @param selection A filter declaring which rows to return, formatted as an SQL
     * WHERE clause (excluding the WHERE itself). Passing null will return all rows
     * for the given table.
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values
     * from selectionArgs, in order that they appear in the selection. The values will
     * be bound as Strings.
     * @param groupBy A filter declaring how to group rows, formatted as an SQL GROUP BY clause
     * (excluding the GROUP BY itself). Passing null will cause the rows to not be
     * grouped.
     * @param having A filter declare which row groups to include in the cursor, if row grouping
     * is being used, formatted as an SQL HAVING clause (excluding the HAVING itself).
     * Passing null will cause all row groups to be included, and is required when row
     * grouping is not being used.
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY clause (excluding the
     * ORDER BY itself). Passing null will use the default sort order, which may be
     * unordered.
     * @param limit Limits the number of rows returned by the query, formatted as LIMIT clause.
     * Passing null denotes no LIMIT clause.
     * @return 查询结果集合，无数据或出错时返回null
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static synchronized List<SystemDownloadTaskModel> query(boolean distinct,
            String[] columns, String selection, Object[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        // The timer starts before the database lookup, so the logged time includes it.
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // This early return skips the performance log.
        if (db == null || !db.isOpen()) {
            return null;
        }
        List<SystemDownloadTaskModel> result = null;
        String[] convertedArgs = getConvertedArgs(selectionArgs);
        Cursor cursor = null;
        try {
            cursor = db.query(distinct, TABLE_NAME, columns, selection, convertedArgs, groupBy,
                    having, orderBy, limit);
            // Only a cursor with rows builds a list; a row that getModelByCursor cannot map is
            // dropped, so the list may be shorter than the cursor or even empty.
            if (cursor != null && cursor.getCount() > 0) {
                List<SystemDownloadTaskModel> models = new ArrayList<SystemDownloadTaskModel>();
                while (cursor.moveToNext()) {
                    SystemDownloadTaskModel model = getModelByCursor(cursor);
                    if (model != null) {
                        models.add(model);
                    }
                }
                result = models;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a query exception, and errors
            // from close are swallowed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        // This SQL is rebuilt only for the log and keeps its ? placeholders, because
        // buildQueryString is given no argument values.
        String sql = SQLiteQueryBuilder.buildQueryString(distinct, TABLE_NAME, columns, selection,
                groupBy, having, orderBy, limit);
        // A failed or empty query is logged with a row count of 0.
        DatabaseManager.getPerformanceLogger().logQuery(TABLE_NAME, time, sql, (result == null ? 0 : result.size()));
        return result;
    }

    /**
     * 替换单条数据，如果存在primary key或unique相同UNIQUE的话，删除老数据
     *
     * @param model 替换的数据模型
     * @return 是否替换成功
     */
    public static synchronized boolean replace(SystemDownloadTaskModel model) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv;
        try {
            // Values are built before the database check, so a null model raises a
            // NullPointerException here and the method returns false.
            cv = getContentValues(model, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (db == null || !db.isOpen()) {
            return false;
        }
        long result = -1;
        try {
            // replaceOrThrow returns the row id or throws; after an exception result stays -1 and
            // the method reports false.
            result = db.replaceOrThrow(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logReplaceSingle(TABLE_NAME, time, result > 0);
        return result > 0;
    }

    /**
     * 优化替换多条数据，批量记录，使用事务操作
     *
     * @param models 替换的数据模型集合
     * @return 是否替换成功
     */
    public static synchronized boolean replace(List<SystemDownloadTaskModel> models) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = null;
        // A null or empty list returns false without opening a transaction or logging.
        if (models == null || models.size() == 0) {
            return false;
        }
        if (db == null || !db.isOpen()) {
            return false;
        }
        int count = 0;
        // One transaction covers the whole loop, so the list is written all or nothing.
        db.beginTransaction();
        try {
            for (SystemDownloadTaskModel model : models) {
                try {
                    cv = getContentValues(model, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block rolls back rows already replaced in this batch, and no log
                    // entry is written.
                    return false;
                }
                long flag = db.replaceOrThrow(TABLE_NAME, null, cv);
                // A non-positive row id counts as failure and takes the same rollback path.
                if (flag <= 0) {
                    return false;
                }
                count++;
            }
            // Reached only after every model was written.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logReplace(TABLE_NAME, time, models.size(), count == models.size());
        return count == models.size();
    }

    /**
     * 插入单条数据并查询返回
     *
     * @param model 插入的数据模型
     * @return 插入后查询到的数据模型，失败返回null
     */
    public static synchronized SystemDownloadTaskModel insertAndGet(SystemDownloadTaskModel model) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv;
        try {
            cv = getContentValues(model, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (db == null || !db.isOpen()) {
            return null;
        }

        SystemDownloadTaskModel result = null;
        db.beginTransaction();
        try {
            // A row whose id already exists makes insertOrThrow throw; the catch leaves result
            // null.
            long flag = db.insertOrThrow(TABLE_NAME, null, cv);
            if (flag != -1) {
                // Reads the new row back by SQLite's built-in rowid inside the still-open
                // transaction; getConvertedArgs turns a rowid of 42 into "42". The nested query
                // takes the same class lock again, which Java allows for synchronized methods.
                List<SystemDownloadTaskModel> list = query("_rowid_=?", flag);
                // When the read-back finds nothing, the transaction is not marked successful, so
                // endTransaction undoes the insert and null is returned.
                if (list != null) {
                    db.setTransactionSuccessful();
                    // Only the first matching row is used.
                    result = list.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logInsertAndGetSingle(TABLE_NAME, time, result != null);
        return result;
    }

    /**
     * 插入单条数据
     *
     * @param model 插入的数据模型
     * @return 是否插入成功
     */
    public static synchronized boolean insert(SystemDownloadTaskModel model) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv;
        try {
            cv = getContentValues(model, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (db == null || !db.isOpen()) {
            return false;
        }
        long result = -1;
        try {
            // A duplicate id makes insertOrThrow throw, which leaves result at -1 and returns
            // false.
            result = db.insertOrThrow(TABLE_NAME, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logInsertSingle(TABLE_NAME, time, result > 0);
        return result > 0;
    }

    /**
     * 优化插入多条数据，批量记录，使用事务操作
     *
     * @param models 插入的数据模型集合
     * @return 是否插入成功
     */
    public static synchronized boolean insert(List<SystemDownloadTaskModel> models) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = null;
        // Same rules as the batch replace: null or empty input returns false without logging.
        if (models == null || models.size() == 0) {
            return false;
        }
        if (db == null || !db.isOpen()) {
            return false;
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (SystemDownloadTaskModel model : models) {
                try {
                    cv = getContentValues(model, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This early return rolls back every row already inserted in the batch,
                    // because the transaction is never marked successful.
                    return false;
                }
                long flag = db.insertOrThrow(TABLE_NAME, null, cv);
                // A non-positive row id aborts the batch the same way.
                if (flag <= 0) {
                    return false;
                }
                count++;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logInsert(TABLE_NAME, time, models.size(), count == models.size());
        return count == models.size();
    }

    /**
     * 删除多条数据
     *
     * @param whereClause 删除条件语句，格式同SQL,如 ID = ? AND URL = ?
     * @param whereArgs 条件语句后的参数值，不能对应null值
     * @return 删除行数
     */
    public static synchronized int delete(String whereClause, Object... whereArgs) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if (db == null || !db.isOpen()) {
            return -1;
        }
        String[] convertedArgs = getConvertedArgs(whereArgs);
        int result = -1;
        try {
            // Returns the number of rows removed; a null whereClause removes every row.
            result = db.delete(TABLE_NAME, whereClause, convertedArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long time = SystemClock.elapsedRealtime() - sTime;
        // Built only for the log, with placeholders left unfilled.
        String sql = "DELETE from " + TABLE_NAME + " where " + whereClause;
        DatabaseManager.getPerformanceLogger().logDelete(TABLE_NAME, time, sql, result);
        // -1 means the database was unavailable or the delete threw; 0 means nothing matched.
        return result;
    }

    public static synchronized boolean deleteAll() {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }
        boolean result = false;
        db.beginTransaction();
        try {
            // The square brackets quote the table name. Only SQLException is caught here; other
            // exceptions still pass through endTransaction before propagating.
            db.execSQL("DELETE FROM [" + TABLE_NAME + "]");
            result = true;
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        // Logged whether or not the delete succeeded.
        DatabaseManager.getPerformanceLogger().logDeleteAll(TABLE_NAME, time);
        return result;
    }

    /**
     * 更新单条数据
     *
     * @param columns 更新字段列表，必须为表的列名，如 model里所有字段
     * @param model 更新数据模型
     * @param whereClause 更新条件，格式同SQL,如 ID = ? AND URL = ?
     * @param whereArgs 条件后面值，不能对应null值
     * @return 是否恰好更新了一行
     */
    public static synchronized boolean update(SystemDownloadTaskModel model, String[] columns,
            String whereClause, Object... whereArgs) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // The null check comes before the database check, so a null model returns false even when
        // the database is closed.
        if (model == null) {
            return false;
        }
        if (db == null || !db.isOpen()) {
            return false;
        }
        String[] convertedArgs = getConvertedArgs(whereArgs);
        boolean result = false;
        try {
            // columns filters which fields are written; names other than the five constants are
            // ignored. An array naming none of them leaves the values empty, which
            // SQLiteDatabase.update rejects with an exception caught below.
            ContentValues cv = getContentValues(model, columns);
            int flag = db.update(TABLE_NAME, cv, whereClause, convertedArgs);
            // If several rows match, all of them are written but false is still returned.
            if (1 == flag) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logUpdateSingle(TABLE_NAME, time, result);
        return result;
    }

    /**
     * 根据主键删除数据
     *
     * @param model 数据模型
     * @return 是否删除成功
     */
    public static synchronized boolean deleteByPrimaryKey(SystemDownloadTaskModel model) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }
        if (model == null) {
            return false;
        }
        String[] whereArgs = new String[] { String.valueOf(model.id) };
        boolean result = false;
        try {
            int flag = db.delete(TABLE_NAME, PRIMARY_KEY_WHERE, whereArgs);
            // False when no row has this id as well as when the delete throws.
            if (1 == flag) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logDeleteSingle(TABLE_NAME, time, result);
        return result;
    }

    /**
     * 根据主键更新数据
     *
     * @param model 更新数据模型
     * @return 是否更新成功
     */
    public static synchronized boolean updateByPrimaryKey(SystemDownloadTaskModel model) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        long sTime = SystemClock.elapsedRealtime();
        if (db == null || !db.isOpen()) {
            return false;
        }
        if (model == null) {
            return false;
        }
        String[] whereArgs = new String[] { String.valueOf(model.id) };
        boolean result = false;
        try {
            // All five columns are written, including id with its unchanged value.
            ContentValues cv = getContentValues(model, null);
            int flag = db.update(TABLE_NAME, cv, PRIMARY_KEY_WHERE, whereArgs);
            if (1 == flag) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logUpdateSingle(TABLE_NAME, time, result);
        return result;
    }

    /**
     * 优化批量主键更新，使用事务操作
     *
     * @param models 批量更新的数据模型
     * @return 更新成功的行数
     */
    public static synchronized int updateByPrimaryKey(List<SystemDownloadTaskModel> models) {
        long sTime = SystemClock.elapsedRealtime();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        if (models == null || models.size() == 0) {
            return 0;
        }
        // One argument array is reused, and its single slot is overwritten for each model.
        String[] whereArgs = new String[1];
        int total = 0;
        if (db == null || !db.isOpen()) {
            return total;
        }
        db.beginTransaction();
        try {
            for (SystemDownloadTaskModel model : models) {
                // A null element throws a NullPointerException here; the catch sets total to 0 and
                // the whole batch rolls back.
                whereArgs[0] = String.valueOf(model.id);
                ContentValues cv = getContentValues(model, null);
                // An id with no row adds 0 without failing the batch. For example, three models
                // with one unknown id commit two updates, return 2 and are logged as not fully
                // successful.
                total += db.update(TABLE_NAME, cv, PRIMARY_KEY_WHERE, whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The rows counted so far are rolled back with the rest.
            total = 0;
        } finally {
            db.endTransaction();
        }
        long time = SystemClock.elapsedRealtime() - sTime;
        DatabaseManager.getPerformanceLogger().logUpdate(TABLE_NAME, time, total, total == models.size());
        return total;
    }

    /**
     * 生成 ContentValues
     *
     * @param model 数据模型
     * @param columns key名
     * @return ContentValues
     */
    private static ContentValues getContentValues(SystemDownloadTaskModel model, String[] columns) {
        // A null columns array means every column is written.
        List<String> selection = columns != null ? Arrays.asList(columns) : null;
        ContentValues cv = new ContentValues();
        // List.contains compares with equals, so names must match exactly. For example, {"url",
        // "time"} writes only those two columns.
        if (selection == null || selection.contains(ID))
            cv.put(ID, model.id);
        if (selection == null || selection.contains(URL))
            cv.put(URL, model.url);
        if (selection == null || selection.contains(TYPE))
            cv.put(TYPE, model.type);
        if (selection == null || selection.contains(EXTRA))
            cv.put(EXTRA, model.extra);
        if (selection == null || selection.contains(TIME))
            cv.put(TIME, model.time);
        return cv;
    }

    /**
     * 将Cursor转换成模型
     */
    private static SystemDownloadTaskModel getModelByCursor(Cursor cursor) {
        // A new model keeps its default values (id 0, type 0, url null) for any column that is
        // absent or NULL in the row.
        SystemDownloadTaskModel model = new SystemDownloadTaskModel();
        try {
            int columnIndex;
            columnIndex = cursor.getColumnIndex(ID);
            // getColumnIndex returns -1 when the query's projection left the column out, so a
            // query for only url yields models with id 0.
            if (columnIndex != -1 && !cursor.isNull(columnIndex))
                model.id = cursor.getLong(columnIndex);
            columnIndex = cursor.getColumnIndex(URL);
            if (columnIndex != -1 && !cursor.isNull(columnIndex))
                model.url = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndex(TYPE);
            if (columnIndex != -1 && !cursor.isNull(columnIndex))
                model.type = cursor.getInt(columnIndex);
            columnIndex = cursor.getColumnIndex(EXTRA);
            if (columnIndex != -1 && !cursor.isNull(columnIndex))
                model.extra = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndex(TIME);
            if (columnIndex != -1 && !cursor.isNull(columnIndex))
                model.time = cursor.getLong(columnIndex);
            return model;
        } catch (Exception e) {
            // A mapping error returns null, and query drops that row.
            e.printStackTrace();
            return null;
        }
    }

    private static String[] getConvertedArgs(Object... selectionArgs) {
        String[] convertedArgs = null;
        // Null or empty input yields null, so the statement binds no arguments.
        if (selectionArgs != null && selectionArgs.length > 0) {
            convertedArgs = new String[selectionArgs.length];
            int i = 0;
            for (Object tempObj : selectionArgs) {
                // Booleans become "1" or "0" so they compare equal to integer 0/1 column values.
                // Any other object goes through String.valueOf: a Long 42 becomes "42", and a null
                // element becomes the text "null", which never matches SQL NULL.
                if (tempObj instanceof Boolean) {
                    boolean isTrue = (Boolean) tempObj;
                    if (isTrue)
                        convertedArgs[i] = "1";
                    else
                        convertedArgs[i] = "0";
                } else
                    convertedArgs[i] = String.valueOf(tempObj);
                i++;
            }
        }
        return convertedArgs;
    }
}
