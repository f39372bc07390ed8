/*
 * Plain data for one debug row. The type field picks both the DebugActivity handler and, through
 * TYPE_TITLE, the row layout; the public fields are changed in place by handlers.
 */
package com.syronix.appfactory.debug;

public class DebugItem {

    /**
     * The values must stay distinct, since onItemClick switches on them and only 0 is treated as a
     * section title.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CUSTOM_INPUT = 2;
    public static final int TYPE_ROUTER = 3;
    public static final int TYPE_UID = 5;
    public static final int TYPE_CUID = 4;
    public static final int TYPE_ENABLE_HTTPS = 6;
    public static final int TYPE_SHOW_ROUTER = 14;
    public static final int TYPE_ENV = 1;
    public static final int TYPE_SCAN = 7;
    public static final int TYPE_WEBVIEW = 8;
    public static final int TYPE_PUSH_TEST = 9;
    public static final int TYPE_ACTION= 10;
    public static final int TYPE_DISABLE_X5 = 11;
    public static final int TYPE_CUSTOM_EDIT_ROUTER = 12;
    public static final int TYPE_TIPS = 13;


    public String title;
    public String value;
    public boolean checkable;
    /**
     * No constructor sets this field, so every row starts enabled.
     */
    public boolean enabled = true;
    public boolean checked;
    public boolean extra;
    public int type;

    /**
     * Makes a section header: the value is empty and the type is TYPE_TITLE.
     */
    public DebugItem(String title) {
        this(title, "", TYPE_TITLE);
    }

    /**
     * Makes a plain, non-checkable entry that starts unchecked.
     */
    public DebugItem(String title, String value, int type) {
        this(title, value, false, type, false);
    }

    public DebugItem(String title, String value, boolean checkable, int type, boolean checked) {
        this(title, value, checkable, type, checked, false);
    }

    public DebugItem(String title, String value, boolean checkable, int type, boolean checked, boolean extra) {
        this.title = title;
        this.value = value;
        this.checkable = checkable;
        this.type = type;
        this.checked = checked;
        this.extra = extra;
    }
}
