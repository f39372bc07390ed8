/*
 * Pairs a long timestamp with an integer count, both set by the constructor.
 */
package com.dradenor.api.entity;

public class TimestampCount {

    public long timestamp = 0;
    public int count = 0;

    public TimestampCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
