/*
 * Receives updates for a facilities filter: the full facility list, industries, a current facility
 * list and the selected facilities. It is also told when the selection clears or the search
 * keyword text changes, and it gets an ApiError on failure.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface FacilitiesFilterView {
    void onAllFacilitiesLoaded(List<SupportingFacilitiesDictListBean> data);
    void onIndustryListLoaded(List<IndustryBean> data);
    void onFacilitiesLoaded(List<SupportingFacilitiesDictListBean> data);
    void onSelectedFacilitiesLoaded(List<SupportingFacilitiesDictListBean> data);
    void onSelectionCleared();
    void onSearchKeywordChanged(String text);

    void onError(ApiError e);
}
