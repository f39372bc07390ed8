/*
 * Holds one shared OkHttpClient with 30-second read and connect timeouts, built once behind a
 * holder-class singleton. Callers needing other settings call newClient, which starts from the
 * shared client's builder and lets a RequestConfigurer adjust it.
 */
package com.syronix.airclass.okhttp;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClientManager {
    private OkHttpClient client;

    private HttpClientManager() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS);
            client = OkHttpClientFactory.create(builder, new InputStream[]{});
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A null configurer returns the shared client itself; otherwise newBuilder copies the shared
     * client's settings, so the 30-second timeouts carry over unless the configurer changes them.
     */
    public OkHttpClient newClient(RequestConfigurer configurer) {
        if (configurer == null) {
            return getClient();
        }
        OkHttpClient.Builder builder = getClient().newBuilder();
        configurer.configure(builder);
        return builder.build();
    }

    public interface RequestConfigurer {
        void configure(OkHttpClient.Builder builder);
    }

    /**
     * The instance is built only when getInstance first touches this holder, and class
     * initialization runs that once.
     */
    private static class InstanceHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
    }

    public static HttpClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
