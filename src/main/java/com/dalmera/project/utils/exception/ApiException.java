package com.dalmera.project.utils.exception;

/** A response whose code is not 200: the server's code and msg. */
public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
