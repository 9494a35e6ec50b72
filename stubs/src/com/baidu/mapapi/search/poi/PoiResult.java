// Stand-in for the Baidu search SDK's PoiResult: one page of the places found, and how many there are in all.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final int total;

    PoiResult(List<PoiInfo> found, int pageNum, int pageCapacity) {
        total = found.size();
        int from = Math.min(pageNum * pageCapacity, total);
        pois = new ArrayList<>(found.subList(from, Math.min(from + pageCapacity, total)));
        error = total == 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return total;
    }
}
