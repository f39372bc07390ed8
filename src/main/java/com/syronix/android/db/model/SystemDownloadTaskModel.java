/*
 * Describes one row of the download task table: version 1 schema, an id key with no
 * auto-increment, defaults for type and time, and equality and hashing based on id alone.
 */
package com.syronix.android.db.model;

import com.baidu.android.db.core.DatabaseCreator;
import com.baidu.android.db.core.TableSchema;

@DatabaseCreator.Version(1)
public class SystemDownloadTaskModel extends TableSchema {

    /**
     * With autoIncrement off, the row key is whatever id the model holds when written.
     */
    @DatabaseCreator.PrimaryKey(autoIncrement = false)
    public long id;
    public String url;

    @DatabaseCreator.Default(intValue = 0)
    public int type;
    public String extra;

    @DatabaseCreator.Default(longValue = 0)
    public long time;

    @Override
    public boolean equals(Object object) {
        return object instanceof SystemDownloadTaskModel && id == ((SystemDownloadTaskModel) object).id;
    }

    @Override
    public int hashCode() {
        // From id alone, as equals.
        return (int) (id ^ (id >>> 32));
    }
}
