/*
 * Requests one page of buy-shop community data with the current filters and passes the result or
 * the failure to the view. The setters store the filter fields, and loadBuyShop reads them when it
 * builds the request body, so they must be set before the page is requested.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.BuyShopCommunityView;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyShopCommunityPresenter extends BasePresenter<BuyShopCommunityView> {
    /**
     * Starts as false and is always sent in the request body.
     */
    Boolean transactionStatus = false;
    /**
     * 0 means no category, and then the key is left out of the body entirely.
     */
    int category;

    public void loadBuyShop(int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            // Page size is fixed at 10 regardless of the page requested.
            json.put("limit", 10);
            json.put("transactionStatus", transactionStatus);
            if (category != 0) {
                json.put("everySearchCategory", category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log(json);
        Disposable disposable = repository.service.getBuyShopCommunity(json)
            .doOnNext(this::onBuyShopLoaded)
            .doOnError(this::onBuyShopError)
            .doOnComplete(() -> {})
            .subscribe();
        disposables.add(disposable);
    }

    private void onBuyShopLoaded(BuyShopCommunity buyShopCommunity) throws Exception {
        view.onBuyShopCommunityDetailLoaded(buyShopCommunity);
    }

    private void onBuyShopError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    public void setTransactionStatus(Boolean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
