// Stand-in for the Baidu search SDK's PoiIndoorResult (a result type the app's listeners name; no search here gives one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
