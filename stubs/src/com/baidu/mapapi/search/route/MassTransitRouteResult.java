// Stand-in for the Baidu search SDK's MassTransitRouteResult (a result type the app's listener names; no search here gives one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
