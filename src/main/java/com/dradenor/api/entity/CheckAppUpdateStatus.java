package com.dradenor.api.entity;

import java.io.Serializable;

/**
 * The update check's answer as the app keeps it.
 */
public class CheckAppUpdateStatus implements Serializable {
    public long taskId;
    public String vcname;
    public int updateType;
    public String md5;
    public String apkUrl;
    public int forceUp;
    public String tipContent;
    public String tipTitle;
    public String tipUrl;
}
