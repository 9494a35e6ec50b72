// Stand-in for the Baidu location SDK's LocationClient (a device): start() gives each registered listener, on the
// main thread afterwards, the fix set by the system properties dalmera.location.lat / .lng (bd09ll) / .city /
// .address, by default the app's Changsha centre.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        boolean address = option.needAddress;
        BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("dalmera.location.lat", "28.212993")),
                Double.parseDouble(System.getProperty("dalmera.location.lng", "112.973641")),
                address ? System.getProperty("dalmera.location.city", "长沙市") : null,
                address ? System.getProperty("dalmera.location.address", "湖南省长沙市开福区营盘路") : null);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                if (started) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
