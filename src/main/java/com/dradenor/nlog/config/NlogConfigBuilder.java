/*
 * Collects nlog settings through chained setters and turns an app key into the config URL. Call
 * setAppKey, and useTestConfigUrl if the test endpoint is wanted, before buildConfigUrl, which
 * reads the chosen string resource as a format template and fills it with the key; getConfigUrl
 * returns an empty string until then. Timeout, retry count and batch size have no setters and keep
 * their defaults of 60, 3 and 10.
 */
package com.dradenor.nlog.config;

import android.content.Context;

import com.baidu.homework.common.utils.TextUtil;
import com.baidu.homework.core.App;
import com.dradenor.nlog.R;

/**
 * Builder for nlog config.
 **/
public final class NlogConfigBuilder {

    private String appKey;

    private boolean debugMode;

    /**
     * 总开关
     */
    private boolean enabled;

    /**
     * 上传间隔时间
     */
    private int uploadIntervalSeconds = 120;

    /**
     * 超时时间
     */
    private int timeoutSeconds = 60;

    /**
     * 重试次数
     */
    private int retryCount = 3;

    private int sendIntervalSeconds = 30;

    private int batchSize = 10;

    private String configUrl = "";

    private String testConfigUrl = "";

    private Context context;

    public final NlogConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public final NlogConfigBuilder setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public final NlogConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Default upload interval seconds is 120. set the upload interval as you need.
     *
     * @param uploadIntervalSeconds as upload interval in seconds
     */
    public final NlogConfigBuilder setUploadIntervalSeconds(int uploadIntervalSeconds) {
        this.uploadIntervalSeconds = uploadIntervalSeconds;
        return this;
    }

    /**
     * Use [test setting] is test app/daily env
     * default is [production setting]
     */
    public final NlogConfigBuilder useTestConfigUrl() {
        // Only stores the test template; configUrl changes only when buildConfigUrl runs
        // afterwards.
        this.testConfigUrl = App.getApplication().getResources().getString(R.string.nlog_configUrl_test);
        return this;
    }


    public final NlogConfigBuilder buildConfigUrl() {
        context = App.getApplication();
        String configUrlTemplate = null;
        // A test template stored by useTestConfigUrl wins over the production resource.
        if (!TextUtil.isEmpty(testConfigUrl)) {
            configUrlTemplate = testConfigUrl;
        } else {
            configUrlTemplate = context.getResources().getString(R.string.nlog_configUrl);
        }
        // The template's format specifier receives appKey: a template with a single %s and key abc
        // yields the URL with abc in place of %s, and a null key is formatted as the text null.
        this.configUrl = String.format(configUrlTemplate, appKey);
        return this;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getConfigUrl() {
        return configUrl;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getUploadIntervalSeconds() {
        return uploadIntervalSeconds;
    }

    public final int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getBatchSize() {
        return batchSize;
    }

}
