package com.baidu.android.db.core;

/**
 * One row per table: the version its schema was last brought to.
 */
public class MasterTable extends TableSchema {
    public String tableName;
    public int version;
}
