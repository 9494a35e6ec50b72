// Stand-in for the Baidu search SDK's WalkingRouteResult: the planned lines (none when not found).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> lines = new ArrayList<>();

    WalkingRouteResult(WalkingRouteLine line) {
        if (line != null) {
            lines.add(line);
        }
        error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
