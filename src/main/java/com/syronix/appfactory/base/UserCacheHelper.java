package com.syronix.appfactory.base;

import com.syronix.appfactory.common.cache.AppCacheManager;

/**
 * Data cached for one user goes when the user changes (login, logout).
 */
public class UserCacheHelper {

    public static void clear() {
        AppCacheManager.getInstance().clear();
    }
}
