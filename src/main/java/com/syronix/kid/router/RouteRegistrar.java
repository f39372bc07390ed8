/*
 * Contract for filling the router's shared path-to-class table.
 */
package com.syronix.kid.router;

import java.util.Map;

public interface RouteRegistrar {
    void register(Map<String, Class<?>> routes);
}
