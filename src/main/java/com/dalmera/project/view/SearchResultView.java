/*
 * Receives search results: more-filter options, a housing page and a community list. Load failures
 * and refresh failures are reported through separate error methods.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.utils.exception.ApiError;

public interface SearchResultView {
    void onMoreFilterLoaded(MoreFilterBean data);
    void onHousingListLoaded(HousingInfoListBean data);
    void onCommunityListLoaded(CommunityInfoList data);

    void onLoadError(ApiError e);
    void onRefreshFailed(ApiError e);
}
