package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.error.ApiError;

import java.util.List;

/**
 * Rent-seeking list screen callbacks, with explicit show and hide loading calls.
 */
public interface RentSeekingListView {
    void onStateChanged(int state);
    void onRentSeekingLoaded(List<RentSeekingBean.Item> data);
    void onHousingItemsLoaded(List<HousingInfoBean> data);
    void onError(ApiError e);
    void onShowLoading();
    void onHideLoading();
}
