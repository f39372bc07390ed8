package com.dradenor.nlog.meta;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provider for all nlog config from meta.
 **/
public interface NlogMetaProvider {

    /**
     * get user id
     *
     * @return String as user id
     */
    String getUserId();

    /**
     * return os_version
     */
    String getOsVersion();

    /**
     * return device id
     */
    String getDeviceId();

    /**
     * return app_version
     */
    String getAppVersion();

    /**
     * return channel
     */
    String getChannel();

    /**
     * return extra_headers
     */
    ConcurrentHashMap<String, String> getHeaders();

    /**
     * add more params for output
     *
     * @param params hashmap params as input param
     */
    void addExtraParams(HashMap<String, Object> params);

    /**
     * return excluded events
     *
     * @return List<String>
     */
    List<String> getExcludedEvents();

}
