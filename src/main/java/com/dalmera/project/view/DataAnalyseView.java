/*
 * Receives data-analysis results: the overall DataAnalyseBean, a list of ShopAnalyseBean items
 * with a separate total count, and traffic entries. All failures go to one shared onError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.DataAnalyseBean;
import com.dalmera.project.model.bean.DataAnalyseTrafficBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface DataAnalyseView {
    void onDataAnalyseLoaded(DataAnalyseBean data);
    void onShopAnalyseLoaded(List<ShopAnalyseBean> data, int total);
    void onTrafficLoaded(List<DataAnalyseTrafficBean> data);

    void onError(ApiError e);
}
