package com.syronix.kid.router;

import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.web.ZybWebActivity;

import java.util.Map;

/**
 * The app's screens a page opens by path (navigateTo): /web?url=… a page screen, /login the login
 * screen.
 */
public class AppRouteRegistrar implements RouteRegistrar {

    @Override
    public void register(Map<String, Class<?>> routes) {
        routes.put("/web", ZybWebActivity.class);
        routes.put("/login", ChoiceLoginModeNewActivity.class);
    }
}
