/*
 * Gives a lazily created navigator: createNavigatorCreator runs on the first getNavigator call and
 * its result is reused; if that result is null, the next call tries again.
 */
package com.syronix.page.navigator;

/**
 * 第一次使用时创建 navigator，之后复用
 */
public abstract class AbstractNavigatorFactory implements NavigatorFactory {
    private NavigatorCreator navigator;

    protected abstract NavigatorCreator createNavigatorCreator();

    @Override
    public NavigatorCreator getNavigator() {
        if (navigator == null) {
            navigator = createNavigatorCreator();
        }
        return navigator;
    }
}
