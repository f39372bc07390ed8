/*
 * Holds the figures of one page view behind read-only getters; in this class the string fields
 * start as null and duration as zero.
 */
package com.syronix.pagelog;

/**
 * 一次页面浏览的统计数据。
 */
public class PageStats {
    /**
     * Each getter returns its field exactly as stored, with no defaults applied.
     */
    private String event;
    private String oriFrom;
    private String lastFrom;
    private String category;
    private String pageName;
    private String url;
    private String uri;
    private String pageId;
    private long duration;

    public String getEvent() {
        return event;
    }

    public String getOriFrom() {
        return oriFrom;
    }

    public String getLastFrom() {
        return lastFrom;
    }

    public String getCategory() {
        return category;
    }

    public String getPageName() {
        return pageName;
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public String getPageId() {
        return pageId;
    }

    public long getDuration() {
        return duration;
    }
}
