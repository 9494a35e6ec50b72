/*
 * Adds a fixed set of headers to each OkHttp request and, only when there are headers to add,
 * rewrites the weather API base of the URL to the value of the dalmera.weatherUrl system property.
 */
package com.dalmera.project.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/***
 * 此拦截器用于定制头部
 */
public class HeaderInterceptor implements Interceptor {

    private Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With the property unset, the default equals the searched prefix, so the URL comes out
        // unchanged.
        String url=request.url().toString().replace("https://tianqiapi.com/api", System.getProperty("dalmera.weatherUrl", "https://tianqiapi.com/api"));
        if (headers != null && headers.size() > 0) {
            Request.Builder builder = request.newBuilder();
            for (String key : headers.keySet()) {
                // addHeader appends, so a header already on the request stays alongside the new
                // one; a null map value throws NullPointerException here.
                builder.addHeader(key, Objects.requireNonNull(headers.get(key)));
            }
            builder.url(url);
            return chain.proceed(builder.build());
        } else {
            return chain.proceed(request);
        }
    }
}
