/*
 * Writes debug, info and error lines to logcat under one fixed tag, turning any message, null
 * included, into text first.
 */
package com.dalmera.project.utils;

import android.util.Log;

/** Logcat lines under one tag. */
public class LogUtils {
    private static final String TAG = "dalmera";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Passing the throwable itself also logs its stack trace.
     */
    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
