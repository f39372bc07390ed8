/*
 * Loads the finder once by reflection and caches it. Each lookup then maps a name to a class name
 * and creates that class through its no-argument constructor.
 */
package com.dradenor.annotation;

import com.baidu.homework.activity.web.actions.WebAction;

/**
 * 全局动作表：按名字向 IActionFinder（检入的 ZYBActionFinder_IMPL）查类名，再反射创建动作
 */
public class WebActionContainer {

    public interface IActionFinder {
        String findAction(String name);
    }

    private static IActionFinder finder;

    /**
     * synchronized so that concurrent first calls load the finder only once; if loading fails,
     * finder stays null and the next call tries again.
     */
    private static synchronized IActionFinder getFinder() {
        if (finder == null) {
            try {
                finder = (IActionFinder) Class.forName("com.dradenor.annotation.ZYBActionFinder_IMPL").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finder;
    }

    /**
     * 每次调用创建新实例；未登记的名字或无法创建的类返回 null
     */
    public static WebAction findAction(String name) {
        IActionFinder f = getFinder();
        // A missing finder and an unknown name both end in null.
        String className = f == null ? null : f.findAction(name);
        if (className == null) {
            return null;
        }
        try {
            return (WebAction) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
