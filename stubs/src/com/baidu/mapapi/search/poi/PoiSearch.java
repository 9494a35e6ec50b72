// Stand-in for the Baidu search SDK's PoiSearch: nearby search over the stub place data (stubs.baidu.Places).
package com.baidu.mapapi.search.poi;

import stubs.baidu.Places;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Answers the listener the object holds when the answer comes, as the SDK's one listener does. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (listener == null || option.location == null) {
            return false;
        }
        PoiResult result = new PoiResult(Places.nearby(option.location, option.radius, option.keyword),
                option.pageNum, option.pageCapacity);
        Places.post(() -> {
            if (!destroyed) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
