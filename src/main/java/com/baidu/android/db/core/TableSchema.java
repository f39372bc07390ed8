package com.baidu.android.db.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table described by its subclass: each public field is a column (see DatabaseCreator), the
 * class's simple name is the table's name and its Version annotation the table's version.
 */
public abstract class TableSchema {

    public void create(SQLiteDatabase db) {
        DatabaseCreator.createTable(db, getClass(), null);
    }

    /**
     * Brings the table from the old version to the new one; by default it is made again empty.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + getClass().getSimpleName());
        create(db);
    }
}
