/*
 * Receives rent-seeking items, a housing list and int state changes. It also has separate signals
 * for a successful delete, a housing update and an ApiError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface RentSeekingListView {
    void onStateChanged(int state);
    void onRentSeekingLoaded(List<RentSeekingBean.Item> data);
    void onHousingListLoaded(List<HousingInfoBean> data);
    void onError(ApiError e);
    void onDeleteSuccess();
    void onHousingUpdated();
}
