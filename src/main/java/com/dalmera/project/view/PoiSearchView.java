/*
 * Receives Baidu map POI search results as an ArrayList of PoiInfo.
 */
package com.dalmera.project.view;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

public interface PoiSearchView {
    void onPoiListLoaded(ArrayList<PoiInfo> data);
}
