/*
 * Declares the operations on cached url rows: bulk insert and delete, delete by url, and reads by
 * timestamp.
 */
package com.syronix.appfactory.room;

import java.util.List;

public interface CacheDao {

    void insertAll(List<CacheItem> list);

    void deleteAll(List<CacheItem> list);

    void deleteByUrl(String url);

    List<CacheItem> getAll();

    List<CacheItem> findOlderThan(long timestamp);

}
