// Stand-in for the Baidu search SDK's DrivingRouteResult: the planned lines (none when not found).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> lines = new ArrayList<>();

    DrivingRouteResult(DrivingRouteLine line) {
        if (line != null) {
            lines.add(line);
        }
        error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
