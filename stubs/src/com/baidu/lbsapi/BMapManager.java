// Stand-in for the Baidu panorama SDK's BMapManager: init reports the key check passed (0) on the main thread.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(0));
        }
        return true;
    }
}
