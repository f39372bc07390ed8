/*
 * Holds the single process-wide cache database, built on the first getInstance call in a file
 * named CacheDatabase.db, and clears it by deleting every Cache row.
 */
package com.syronix.appfactory.room;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class CacheDatabase extends RoomDatabase {
    public abstract CacheDao getCacheDao();

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Cache`");
    }


    private static volatile CacheDatabase instance;

    /**
     * synchronized makes concurrent first calls build one instance; later calls return it whatever
     * context they pass.
     */
    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null)
            instance = buildDatabase(context);
        return instance;
    }

    private static CacheDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, CacheDatabase.class, "CacheDatabase.db").build();
    }

}
