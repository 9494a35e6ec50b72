// Stand-in for the Baidu search SDK's SuggestionResult.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String address;
        public LatLng pt;
    }

    private final List<SuggestionInfo> suggestions = new ArrayList<>();

    SuggestionResult(List<PoiInfo> places) {
        for (PoiInfo p : places) {
            SuggestionInfo s = new SuggestionInfo();
            s.key = p.name;
            s.city = p.city;
            s.address = p.address;
            s.pt = p.location;
            suggestions.add(s);
        }
        error = suggestions.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
