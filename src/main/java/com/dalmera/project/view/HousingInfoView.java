/*
 * Receives housing data: int state changes, tags, a housing list, shop analyses with a total count
 * and a housing detail. It also has separate signals for a finished load, no data, and an
 * ApiError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoDetailBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface HousingInfoView {
    void onStateChanged(int state);
    void onTagsLoaded(List<String> data);
    void onHousingListLoaded(List<HousingInfoBean> data);
    void onShopAnalyseLoaded(List<ShopAnalyseBean> data, int total);
    void onHousingDetailLoaded(HousingInfoDetailBean data);
    void onLoadFinished();
    void onError(ApiError e);
    void onNoData();
}
