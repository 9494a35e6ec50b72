/*
 * Receives a list of RentSeekingBean items. An empty result comes through onNoData, and failures
 * come through onError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface RentSeekingResultView {
    void onRentSeekingListLoaded(List<RentSeekingBean.Item> data);
    void onNoData();
    void onError(ApiError e);
}
