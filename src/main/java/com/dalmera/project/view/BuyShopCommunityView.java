/*
 * Receives the BuyShopCommunity detail once it loads, or an ApiError when the load fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.utils.exception.ApiError;

public interface BuyShopCommunityView {
    void onBuyShopCommunityDetailLoaded(BuyShopCommunity data);
    void onError(ApiError e);
}
