/*
 * Receives the separate parts of a community detail: state changes, tags, buy-shop dynamics with a
 * total count, BuySateTime, a community list and the detail itself.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityInfoDetail;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface CommunityInfoDetailView {
    void onStateChanged(int state);
    void onTagsLoaded(List<String> data);
    void onBuyShopDynamicsLoaded(BuyShopDynamics data, int totalCount);
    void onBuySateTimeLoaded(BuySateTime data);
    void onCommunityListLoaded(CommunityInfoList data);
    void onCommunityInfoDetailLoaded(CommunityInfoDetail data);

    /**
     * A single onError serves every load above, so the error alone does not show which request
     * failed.
     */
    void onError(ApiError e);
}
