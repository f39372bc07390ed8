package com.syronix.design.menu;

import java.util.List;

public class MenuData {
    /**
     * One entry of a menu or action sheet.
     */
    public interface MenuItem {
        String getTitle();

        List<? extends MenuItem> getChildren();

        boolean isSelected();

        int getId();

        void setSelected(boolean selected);
    }
}
