// Stand-in for the Baidu search SDK's SuggestionSearch: places of a city matching typed text (stubs.baidu.Places).
package com.baidu.mapapi.search.sug;

import stubs.baidu.Places;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        OnGetSuggestionResultListener l = listener;
        if (l == null || option.keyword == null) {
            return false;
        }
        SuggestionResult result = new SuggestionResult(Places.suggest(option.city, option.keyword));
        Places.post(() -> {
            if (!destroyed) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
