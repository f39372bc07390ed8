package com.syronix.appfactory.room;

/**
 * A cached url and its timestamp, one row of the Cache table.
 */
public class CacheItem {
    /**
     * Zero on insert lets the database assign the id.
     */
    private int id;

    private String url;

    /**
     * Stored as column ts, which is NOT NULL. url may be null.
     */
    private long timestamp;


    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
