/*
 * Resends a request whose response is not successful, up to maxRetries extra times, and returns
 * the last response it got.
 */
package com.dalmera.project.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    /**
     * Each call to intercept keeps its own retry count, so maxRetries caps retries per request.
     */
    private int retryCount = 0;
    public int maxRetries;// 最大重试次数

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        System.out.println("retryNum=" + retryCount);
        // Example: maxRetries 2 with three failing responses makes three calls and returns the
        // third; an IOException from proceed propagates without a retry.
        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryCount < maxRetries) {
            // The failed response is closed before the same request is sent again, releasing its
            // connection.
            response.close();
            retryCount++;
            System.out.println("retryNum=" + retryCount);
            response = chain.proceed(request);
        }
        return response;

    }

}
