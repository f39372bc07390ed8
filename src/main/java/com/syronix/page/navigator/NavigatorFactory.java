/*
 * Supplies the NavigatorCreator that pages use for share operations.
 */
package com.syronix.page.navigator;

public interface NavigatorFactory {
    NavigatorCreator getNavigator();
}
