/*
 * Receives buy-shop community data, more-filter options and a community list, each through its own
 * method.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.utils.exception.ApiError;

public interface CommunityListView {
    void onBuyShopCommunityLoaded(BuyShopCommunity data);
    void onMoreFilterLoaded(MoreFilterBean data);
    void onCommunityListLoaded(CommunityInfoList data);

    void onError(ApiError e);
    /**
     * Kept apart from onError so that a failed refresh can be handled differently from other
     * failures.
     */
    void onRefreshFailed(ApiError e);
}
