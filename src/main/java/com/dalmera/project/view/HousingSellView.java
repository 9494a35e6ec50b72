/*
 * Receives housing-for-sale data: int state changes, tags, a sale list, buy-shop dynamics with a
 * total count, BuySateTime and a sale detail.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingSellInfoDetailBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.utils.exception.ApiError;

import java.util.List;

public interface HousingSellView {
    void onStateChanged(int state);
    void onTagsLoaded(List<String> data);
    void onHousingSellListLoaded(List<HousingSellInformation> data);
    void onBuyShopDynamicsLoaded(BuyShopDynamics data, int totalCount);
    void onBuySateTimeLoaded(BuySateTime data);
    void onHousingSellDetailLoaded(HousingSellInfoDetailBean data);
    /**
     * A single onError covers every load above, so a failure does not show which request it came
     * from.
     */
    void onError(ApiError e);
}
