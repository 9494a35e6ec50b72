/*
 * Maps a failure to an ApiError by checking its type in a fixed order, so a subscriber only ever
 * reads a code and a message to show. An ApiError passes through unchanged.
 */
package com.dalmera.project.utils.exception;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/** Turns any failure of a request into an ApiError with a code and a message to show. */
public class ErrorHandler {
    /**
     * Local codes for failures that carry no server or HTTP code.
     */
    public static final int UNKNOWN = 1000, PARSE_ERROR = 1001, NETWORK_ERROR = 1002, TIMEOUT = 1003;

    public static Throwable handle(Throwable e) {
        if (e instanceof ApiError) return e;
        ApiError error;
        if (e instanceof ApiException) {
            error = new ApiError(e, ((ApiException) e).code);
            // A server failure keeps the server's code, and its own msg is the text shown.
            error.message = e.getMessage();
        } else if (e instanceof HttpException) {
            error = new ApiError(e, ((HttpException) e).code());
            error.message = "网络错误(" + error.code + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof MalformedJsonException) {
            error = new ApiError(e, PARSE_ERROR);
            error.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            error = new ApiError(e, TIMEOUT);
            error.message = "连接超时";
        } else if (e instanceof IOException) {
            error = new ApiError(e, NETWORK_ERROR);
            error.message = "网络连接失败";
        } else {
            error = new ApiError(e, UNKNOWN);
            error.message = "未知错误";
        }
        return error;
    }
}
