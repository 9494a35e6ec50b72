package com.dalmera.project.utils.exception;

/**
 * The one error type subscribers see: a code (server code, HTTP status, or a local negative code)
 * and a message to show.
 */
public class ApiError extends Exception {
    public int code;
    public String message;

    public ApiError(Throwable cause, int code) {
        super(cause);
        this.code = code;
        if (cause != null) message = cause.getMessage();
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
