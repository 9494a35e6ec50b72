/*
 * Gives requests whose URL contains proapi/file/upload 20-second connect, read and write timeouts,
 * while every other request keeps the client's own settings.
 */
package com.dalmera.project.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Interceptor for controlling the call timeout of uploads
 **/
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url=request.url().toString();
        if(url.contains("proapi/file/upload")) {
            //Timeout time is in seconds
            int maxTimeout = 20;
            // Each with... call returns a new Chain rather than changing this one, so the
            // reassignment is what makes the timeouts apply to the proceed below.
            chain = chain
                    .withConnectTimeout(maxTimeout, TimeUnit.SECONDS)
                    .withReadTimeout(maxTimeout, TimeUnit.SECONDS)
                    .withWriteTimeout(maxTimeout, TimeUnit.SECONDS);
            return chain.proceed(request);
        }else {
            return chain.proceed(request);
        }
    }
}
