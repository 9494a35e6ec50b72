/*
 * Receives a loaded list of IndustryBean items, or an ApiError when the load fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface IndustryView {
    void onIndustryListLoaded(List<IndustryBean> data);
    void onError(ApiError e);
}
