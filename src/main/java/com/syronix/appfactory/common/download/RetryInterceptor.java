package com.syronix.appfactory.common.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public int maxRetries;

    /**
     * Counts across every call through this instance, so the retry budget is shared and never
     * reset.
     */
    private int retryCount = 0;


    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // At most maxRetries extra attempts, and only for unsuccessful status codes. An
        // IOException from proceed is not retried.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            response = chain.proceed(request);
        }
        return response;
    }

}
