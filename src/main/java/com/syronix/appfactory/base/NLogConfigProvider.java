/*
 * Supplies the metadata that a logging library asks for through NlogMetaProvider: channel and user
 * id values that depend on the host environment, fixed app and OS fields, and the excluded event
 * list and headers taken from shared singletons. addExtraParams fills extra fields lazily. It
 * works out the encrypted device id and reads the stored OAID on first use, then caches both so
 * later calls only copy them into the map.
 */
package com.syronix.appfactory.base;

import android.text.TextUtils;

import com.baidu.android.common.security.RC4;
import com.baidu.homework.common.net.core.NetConfig;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.cache.AppCacheManager;
import com.dradenor.doraemon.config.EventConfig;
import com.dradenor.doraemon.tracker.TrackerHeaders;
import com.dradenor.nlog.meta.NlogMetaProvider;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NLogConfigProvider implements NlogMetaProvider {

    @Override
    public String getChannel() {
        if (!isOnline() || NetConfig.isDebugMode() || !BaseApplication.isReleaseBuild()) {
            return "";
        } else {
            return "";
        }
    }

    @Override
    public String getUserId() {
        // isOnline compares ServerConfig's host environment with ONLINE; outside ONLINE the
        // returned value carries the configured base URL.
        if (isOnline()) {
            return "";
        } else {
            return ServerConfig.getBaseUrl() + "";
        }
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getOsVersion() {
        return "";
    }

    public boolean isOnline() {
        return ServerConfig.getHostEnv() == ServerConfig.HostEnv.ONLINE;
    }

    @Override
    public List<String> getExcludedEvents() {
        return EventConfig.INSTANCE.getEventList();
    }

    @Override
    public ConcurrentHashMap<String, String> getHeaders() {
        return TrackerHeaders.INSTANCE.getHeaders();
    }

    /**
     * Cached on the instance after the first addExtraParams call. Null means not yet computed,
     * while an empty value records that no device id could be read, so the lookup is not retried.
     */
    String encryptedDeviceId;
    /**
     * Static and volatile so every instance and thread sees the value once it is loaded from
     * preferences; it is reloaded on each call while it stays null.
     */
    public volatile static String oaid;

    @Override
    public void addExtraParams(HashMap<String, Object> baseParams) {
        if (baseParams != null) {
            if (encryptedDeviceId == null) {
                String id;
                try {
                    // A failure while reading the device id is printed and treated as an empty id,
                    // so the parameter map is still filled.
                    id = DeviceUtils.getDeviceId();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    id = "";
                }
                if (!TextUtils.isEmpty(id)) {
                    encryptedDeviceId = AppCacheManager.encrypt(id, new RC4(""));
                } else {
                    encryptedDeviceId = "";
                }
            }
            if (oaid == null) {
                oaid = PreferenceUtils.getString(CommonPreference.KEY_MSA_OAID);
            }

            baseParams.put("", oaid);
            baseParams.put("", encryptedDeviceId);

        }
    }

}
