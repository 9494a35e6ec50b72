// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding to the stub places (stubs.baidu.Places) around a point.
package com.baidu.mapapi.search.geocode;

import stubs.baidu.Places;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The places within 1000 m, nearest first (up to 10); the first one's address is the point's. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        OnGetGeoCoderResultListener l = listener;
        if (l == null || option.location == null) {
            return false;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, Places.nearby(option.location, 1000, null));
        Places.post(() -> {
            if (!destroyed) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
