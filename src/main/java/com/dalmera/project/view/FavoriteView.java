/*
 * Receives saved lists of three kinds, housing, communities and housing for sale, each through its
 * own method. Empty results come through a separate no-data signal, and failures come through
 * onError.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface FavoriteView {
    void onHousingListLoaded(List<HousingInfoBean> data);
    void onCommunityListLoaded(List<CommunityInformation> data);
    void onHousingSellListLoaded(List<HousingSellInformation> data);
    void onError(ApiError e);
    void onNoData();
}
