/*
 * Has the same shape as HousingListCallback: it receives a HousingInfoBean list or an ApiError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface HousingListResultCallback {
    void onHousingListLoaded(List<HousingInfoBean> data);

    void onError(ApiError e);
}
