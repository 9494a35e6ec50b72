/*
 * Receives an ad, a housing list and a community list, each delivered on its own, with one onError
 * for any failure.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.AdBean;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.utils.exception.ApiError;

public interface HomeView {
    void onAdLoaded(AdBean data);
    void onHousingListLoaded(HousingInfoListBean data);
    void onCommunityListLoaded(CommunityInfoList data);

    void onError(ApiError e);
}
