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

    /** Answers the listener set when asked, so several searches on one object each reach their own. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        OnGetPoiSearchResultListener l = listener;
        if (l == null || option.location == null) {
            return false;
        }
        PoiResult result = new PoiResult(Places.nearby(option.location, option.radius, option.keyword),
                option.pageNum, option.pageCapacity);
        Places.post(() -> {
            if (!destroyed) {
                l.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
