/*
 * Opens one SQLite database through SQLiteOpenHelper and keeps a version-tracking master table in
 * step with a list of table schema classes, all held in static state shared by the whole process.
 * init must run before getDatabase or close are useful. When the helper reports a version change,
 * init deletes and rebuilds the whole file. Otherwise it creates or upgrades each listed table
 * inside one transaction and writes that table's version into the master table. getOrSelection and
 * getAndSelection build WHERE clauses with ? placeholders for callers' queries.
 */
package com.baidu.android.db.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.homework.common.log.Logger;
import com.baidu.homework.core.App;

import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseManager {

    private static Logger log = Logger.getLogger("DatabaseManager");
    private static Context sContext;
    private static SQLiteDatabase database;
    /**
     * Schema classes from the last init; each must carry a DatabaseCreator.Version annotation and
     * be instantiable with a no-argument constructor, since init reads the annotation and calls
     * newInstance.
     */
    private static ArrayList<Class<? extends TableSchema>> tables = new ArrayList<Class<? extends TableSchema>>();
    private static PerformanceLogger performanceLogger;
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "iknow.db";

    /**
     * Set on the first failed pass so that init deletes the file and retries once; a second
     * failure throws.
     */
    private static boolean isRetrying = false;
    static boolean isDbVersionChanged = false; //数据库版本是否改变，升级使用
    /**
     * Package-visible and overwritten by the three-argument init, so the two-argument init and the
     * retries reuse the last name given.
     */
    static String defDbName = DATABASE_NAME;

    /**
     * Returns null for no keys, so the query matches all rows; one key gives "k=?"; keys a and b
     * joined with "and" give "a=? and b=? ", trailing space included.
     */
    private static String getSelection(String opeStr, String... keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }

        if (keys.length == 1) {
            return keys[0] + "=?";
        }

        StringBuilder selection = new StringBuilder();

        for (int i = 0, size = keys.length; i < size; i++) {
            selection.append(keys[i]);
            selection.append("=? ");
            if (i < size - 1) {
                selection.append(opeStr + " ");
            }
        }

        return selection.toString();
    }

    public static String getOrSelection(String... keys) {
        return getSelection("or", keys);
    }

    public static String getAndSelection(String... keys) {
        return getSelection("and", keys);
    }

    public static void init(Context context, ArrayList<Class<? extends TableSchema>> table) {
        init(context, table, defDbName);
    }

    public synchronized static void init(Context context, ArrayList<Class<? extends TableSchema>> table, String dbName) {
        sContext = context.getApplicationContext();
        performanceLogger = new PerformanceLogger();

        tables = table;
        defDbName = dbName;
        final String masterTableName = MasterTable.class.getSimpleName();

        // VERSION is fixed at 1, so onCreate only makes the master table; per-table versions live
        // in that table rather than in the helper.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, defDbName, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseCreator.createTable(db, MasterTable.class, null);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                //使用构造方法中的版本号进行升级处理
                isDbVersionChanged = true;
            }
        };
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            database = null;
            throw new RuntimeException("数据库初始化失败", e);
        }

        //下面开始时表的初始化操作
        if (isDbVersionChanged || database == null) {
            //关闭数据库
            if (database != null) {
                database.close();
            }
            //删除旧版本的数据库，并重新创建
            context.deleteDatabase(defDbName);
            isDbVersionChanged = false;

            // A version change has closed and deleted the file, so this call opens a fresh file
            // and goes through onCreate.
            init(context, tables);
            return;
        }

        Cursor cursor = null;
        try {
            database.beginTransaction();
            Iterator<Class<? extends TableSchema>> iterator = tables.iterator();
            while (iterator.hasNext()) {
                Class<? extends TableSchema> clazz = iterator.next();
                DatabaseCreator.Version annotation = clazz.getAnnotation(DatabaseCreator.Version.class);
                int newVersion = annotation.value();
                String tableName = clazz.getSimpleName();

                // Reads the stored version row for this table; no row means the table was never
                // created.
                cursor = database.query(masterTableName, new String[]{"version"},
                        "tableName=?", new String[]{tableName}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int oldVersion = cursor.getInt(0);
                    // Only a strictly newer annotation triggers work: stored 2 and annotated 3
                    // calls upgrade(db, 2, 3); an equal or lower value is left alone.
                    if (newVersion > oldVersion) {
                        try {
                            ((TableSchema) clazz.newInstance()).upgrade(database, oldVersion, newVersion);
                        } catch (Exception e) {
                            if (App.isEnabled()) { // 重建表
                                database.execSQL("DROP TABLE " + tableName);
                                ((TableSchema) clazz.newInstance()).create(database);
                            } else {
                                throw new RuntimeException("升级表失败:" + tableName, e);
                            }
                        } finally {
                            // The row is set to newVersion even when the upgrade path throws, but
                            // then the outer catch ends the transaction without marking it
                            // successful, so that write is rolled back with the rest.
                            ContentValues values = new ContentValues();
                            values.put("version", newVersion);
                            database.update(masterTableName, values, "tableName=?",
                                    new String[]{tableName});
                        }
                    }
                } else {
                    ((TableSchema) clazz.newInstance()).create(database);
                    ContentValues values = new ContentValues();
                    values.put("version", newVersion);
                    values.put("tableName", tableName);
                    database.insertOrThrow(masterTableName, null, values);
                }

                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            // On any failure the whole transaction is rolled back; when App.isEnabled() is true
            // the file is deleted and rebuilt from scratch instead of failing the app.
            log.error(e, "更新表结构失败");
            if (cursor != null) {
                cursor.close();
            }
            try {
                database.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!App.isEnabled()) {
                throw new RuntimeException("升级数据库失败", e);
            }
            database.close();
            context.deleteDatabase(defDbName);
            if (isRetrying) {
                throw new RuntimeException("初始化数据库失败", e);
            } else {
                isRetrying = true;
                init(context, tables);
            }
        }
    }

    public synchronized static SQLiteDatabase getDatabase() {
        // Runs init again only when an earlier init stored a context and a schema list but no
        // database is held.
        if (database == null && sContext != null && tables != null) {
            init(sContext, tables);
        }

        return database;
    }

    public synchronized static void close() {
        if (database.isOpen()) {
            database.close();
        }
    }

    public static PerformanceLogger getPerformanceLogger() {
        return performanceLogger;
    }
}
