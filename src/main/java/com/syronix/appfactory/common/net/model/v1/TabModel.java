/*
 * Describes one tab: its title, normal and selected images and text colors, divider and background
 * colors, a route, and integer flags for hiding the navigation bar and requiring login. tabs nests
 * child tabs and starts empty.
 */
package com.syronix.appfactory.common.net.model.v1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabModel implements Serializable {
    public String title;
    public String imageNormal;
    public String imageSelected;
    public String textColorNormal;//文字颜色 （正常情况颜色）
    public String textColorSelected;
    public String tabSplitLineColor;//tab - 分割线颜色
    public String tabBackgroundColor;//tab-背景色
    public String needDragRefresh;
    public String route;//路由地址
    public int needHideNavBar; //隐藏导航栏
    public int needLoginValidate; //是否需要登录态
    public List<TabModel> tabs = new ArrayList<>();
}
