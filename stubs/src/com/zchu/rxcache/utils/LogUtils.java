// Stand-in for RxCache LogUtils: RxCache's debug log, on while RxCache.Builder.setDebug(true).
package com.zchu.rxcache.utils;

import android.util.Log;

public final class LogUtils {
    public static boolean DEBUG = false;

    private LogUtils() {
    }

    public static void debug(Object message) {
        if (DEBUG) Log.d("RxCache", String.valueOf(message));
    }
}
