// Stand-in for the Baidu search SDK's GeoCodeResult (a result type the app's listeners name; no search here gives one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
