/*
 * Receives paged housing data: a selected RentSeekingBean item, loaded or refreshed pages, and int
 * state changes. It also has separate signals for the end of the data, a failed load-more call,
 * and a general ApiError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;

public interface HousingPagingView {
    void onRentSeekingItemSelected(RentSeekingBean.Item data);
    void onHousingListLoaded(HousingInfoListBean data);
    void onHousingListRefreshed(HousingInfoListBean data);

    void onError(ApiError e);
    void onStateChanged(int state);
    void onNoMoreData();
    void onLoadMoreFailed(ApiError e);
}
