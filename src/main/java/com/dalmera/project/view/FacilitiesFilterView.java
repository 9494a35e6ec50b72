package com.dalmera.project.view;

import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.utils.error.ApiError;

import java.util.List;

/**
 * Facility and industry filter callbacks, with reset and summary text.
 */
public interface FacilitiesFilterView {
    void onAllFacilitiesLoaded(List<SupportingFacilitiesDictListBean> data);
    void onIndustryOptionsLoaded(List<IndustryBean> data);
    void onFacilitiesDictLoaded(List<SupportingFacilitiesDictListBean> data);
    void onSupportingFacilitiesLoaded(List<SupportingFacilitiesDictListBean> data);
    void onFilterReset();
    /**
     * text is a ready-made string, so the view need not build it.
     */
    void onFilterTextLoaded(String text);

    void onError(ApiError e);
}
