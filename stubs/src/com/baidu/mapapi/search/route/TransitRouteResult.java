// Stand-in for the Baidu search SDK's TransitRouteResult (a result type the app's listener names; no search here gives one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
