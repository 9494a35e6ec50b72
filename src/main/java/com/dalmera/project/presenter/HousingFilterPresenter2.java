/*
 * Loads paged housing results filtered by a set of optional yes/no flags. The setters store each
 * flag, and loadHousingPage copies all of them into the JSON request body together with the page
 * number and a fixed page size of 10. The response goes to the view along with whether it is the
 * first page.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.HousingListView;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.utils.exception.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

public class HousingFilterPresenter2 extends BasePresenter<HousingListView> {
    /**
     * Each flag is a Boolean so that null can mean no filtering on it; org.json's put removes the
     * key when the value is null, so unset flags are simply absent from the body.
     */
    Boolean transactionStatus = null;
    Boolean rentFreePeriod = null;
    Boolean openShop = null;
    Boolean video = null;
    Boolean newShopRent = null;
    Boolean cateringAvailable = null;
    Boolean communitySupermarket = null;

    public void loadHousingPage(int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("limit", 10);
            // Setting a flag back to null through its setter drops it from the next request's
            // body.
            json.put("transactionStatus", transactionStatus);
            json.put("rentFreePeriod", rentFreePeriod);
            json.put("openShop", openShop);
            json.put("video", video);
            json.put("newShopRent", newShopRent);
            json.put("cateringAvailable", cateringAvailable);
            json.put("communitySupermarket", communitySupermarket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Disposable disposable = repository.service.searchHousingInfoByBody(json)
            .doOnNext(bean -> onHousingPageLoaded(page, bean))
            .doOnError(this::onHousingPageError)
            .doOnComplete(() -> {})
            .subscribe();
        disposables.add(disposable);
    }

    private void onHousingPageLoaded(int page, HousingInfoListBean bean) throws Exception {
        // Only page 1 is reported as the first page; for example page 3 passes false.
        view.onHousingListLoaded(page == 1, bean);
    }

    private void onHousingPageError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    /**
     * New values take effect on the next loadHousingPage; a request already in flight keeps the
     * body it was built with.
     */
    public void setTransactionStatus(Boolean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setRentFreePeriod(Boolean rentFreePeriod) {
        this.rentFreePeriod = rentFreePeriod;
    }

    public void setOpenShop(Boolean openShop) {
        this.openShop = openShop;
    }

    public void setVideo(Boolean video) {
        this.video = video;
    }

    public void setNewShopRent(Boolean newShopRent) {
        this.newShopRent = newShopRent;
    }

    public void setCateringAvailable(Boolean cateringAvailable) {
        this.cateringAvailable = cateringAvailable;
    }

    public void setCommunitySupermarket(Boolean communitySupermarket) {
        this.communitySupermarket = communitySupermarket;
    }
}
