/*
 * Receives loaded area and industry lists, a signal to show the empty state, or an ApiError when a
 * load fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface AreaIndustryView {
    void onAreaListLoaded(List<AreaBean> data);
    void onIndustryListLoaded(List<IndustryBean> data);
    void onEmptyShown();
    void onError(ApiError e);
}
