package com.dradenor.doraemon.tracker.action;

/**
 * zybTrackerStatisticsAction：与 zybTrackerData 相同，记录页面的统计事件
 */
public class ZybTrackerStatisticsAction extends ZybTrackerAction {
}
