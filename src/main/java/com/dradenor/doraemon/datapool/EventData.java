/*
 * Mutable event record holding a type, pid, id, time and an extra string, serialized by Gson under
 * ty, pid, id, t and ext. It can be subclassed, and because it does not override equals, two
 * instances are equal only when they are the same object.
 */
package com.dradenor.doraemon.datapool;

import com.google.gson.annotations.SerializedName;

/**
 * 事件类
 */
public class EventData {
    @SerializedName("ty")
    private String type;
    @SerializedName("pid")
    private String pid;
    @SerializedName("id")
    private String id;
    @SerializedName("t")
    private Long time;
    @SerializedName("ext")
    private String ext;

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getPid() {
        return this.pid;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setTime(Long time) {
        this.time = time;
    }

    public final String getExt() {
        return this.ext;
    }

    /**
     * Accepts null for every argument; NetworkData passes null for all five.
     */
    public EventData(String type, String pid, String id, Long time, String ext) {
        this.type = type;
        this.pid = pid;
        this.id = id;
        this.time = time;
        this.ext = ext;
    }
}
