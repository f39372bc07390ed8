/*
 * Mutable bean for one share panel entry. The ShareCallback getters read the same fields as
 * getIconRes and getName, so setting either field changes what the panel shows.
 */
package com.baidu.homework.share;

/**
 * 分享面板的一项
 */
public class ShareItem implements ShareCallback {
    private String name;
    private int iconRes;
    /**
     * type is only stored and returned here; nothing in this class reads it.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getIconResId() {
        return iconRes;
    }

    @Override
    public CharSequence getTitle() {
        return name;
    }
}
