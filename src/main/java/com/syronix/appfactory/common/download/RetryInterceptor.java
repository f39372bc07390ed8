package com.syronix.appfactory.common.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public int maxRetries;


    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // At most maxRetries extra attempts for each call, and only for unsuccessful status codes.
        // An IOException from proceed is not retried.
        int retryCount = 0;
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // The failed answer's body is released before its connection is asked again.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

}
