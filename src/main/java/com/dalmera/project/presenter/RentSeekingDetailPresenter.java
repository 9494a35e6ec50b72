/*
 * Drives a rent-seeking detail screen. loadRentSeekingDetail caches the detail in
 * rentSeekingDetail, and canCall, getCollectId, getContactPhone, getUser and the collect success
 * handler all read that cached value, so the detail must have loaded before they are used. The
 * other requests (linking shops, collecting, housing lists) forward their results straight to the
 * HousingPagingView, with each error cast to ApiError.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.RentSeekingDetailBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.view.HousingPagingView;

public class RentSeekingDetailPresenter extends BasePresenter<HousingPagingView> {
    /**
     * Null until onDetailLoaded stores a response; onCollectSuccess writes the new collect id into
     * it.
     */
    private RentSeekingDetailBean rentSeekingDetail;

    private void onHousingListError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    private void onRecommendLoaded(HousingInfoListBean bean) throws Exception {
        view.onHousingListLoaded(bean);
    }

    /**
     * Recommendation failures go to onLoadMoreFailed, while every other stream here reports
     * through onError.
     */
    private void onRecommendError(Throwable throwable) throws Exception {
        view.onLoadMoreFailed((ApiError) throwable);
    }

    private void onDetailLoaded(RentSeekingDetailBean bean) throws Exception {
        this.rentSeekingDetail = bean;
        view.onRentSeekingItemSelected(bean.getRentSeeking());
    }

    private void onDetailError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    private void onSubmitSuccess(Void result) throws Exception {
        view.onNoMoreData();
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Stores the returned collect id on the cached detail so getCollectId can supply it to
     * cancelCollect later; this reports state 1, and a successful cancel reports 0.
     */
    private void onCollectSuccess(CollectionBean result) throws Exception {
        rentSeekingDetail.setCollectId(result.getCollectId());
        view.onStateChanged(1);
    }

    private void onCollectError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    private void onCancelCollectSuccess(Void result) throws Exception {
        view.onStateChanged(0);
    }

    private void onCancelCollectError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    private void onHousingListLoaded(HousingInfoListBean housingInfoListBean) throws Exception {
        view.onHousingListRefreshed(housingInfoListBean);
    }

    public void recommendShops(String housingId, String message) {
        Disposable disposable = repository.service.linkRentSeeking(housingId, message)
                .doOnNext(this::onSubmitSuccess)
                .doOnError(this::onSubmitError)
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * True only when the detail, its rent-seeking record and the phone-protection flag are all
     * present and the flag is false; any missing part gives false.
     */
    public boolean canCall() {
        if (rentSeekingDetail == null) {
            return false;
        }

        if (rentSeekingDetail.getRentSeeking() == null) {
            return false;
        }

        if (rentSeekingDetail.getRentSeeking().getPhoneProtection() == null) {
            return false;
        }

        return !rentSeekingDetail.getRentSeeking().getPhoneProtection();
    }


    public void collect(int type,String fromId, String userId) {
        // The service receives fromId, userId, then type, an order that differs from this method's
        // parameters.
        Disposable disposable = repository.service.collectBusiness(fromId, userId,type)
                .doOnNext(this::onCollectSuccess)
                .doOnError(this::onCollectError)
                .subscribe();

        disposables.add(disposable);
    }

    public void cancelCollect(int collectId) {
        Disposable disposable = repository.service.cancelCollection(collectId)
                .doOnNext(this::onCancelCollectSuccess)
                .doOnError(this::onCancelCollectError)
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * Needs a loaded detail; it is read from the cached value updated by onCollectSuccess.
     */
    public int getCollectId() {
        return rentSeekingDetail.getCollectId();
    }

    public void loadMyShops(String shopId, String housingId) {
        Disposable disposable = repository.service.getHousingInfoByPair(shopId, housingId)
                .doOnNext(this::onHousingListLoaded)
                .doOnError(this::onHousingListError)
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * Needs the detail, its rent-seeking record and that record's user all to be present.
     */
    public String getContactPhone() {
        return rentSeekingDetail.getRentSeeking().getUser().getPhone();
    }

    public void loadRecommendedHousing(int pageNum, int pageSize,String housingId) {
        LogUtils.log("getRecommendLsit");
        Disposable disposable = repository.service.getHousingInfoPage(pageNum, pageSize, housingId)
                .doOnNext(this::onRecommendLoaded)
                .doOnError(this::onRecommendError)
                .subscribe();

        disposables.add(disposable);
    }

    public void loadRentSeekingDetail(String housingId, String userId) {
        Disposable disposable = repository.service.getRentSeekingDetail(housingId, userId)
                .doOnNext(this::onDetailLoaded)
                .doOnError(this::onDetailError)
                .subscribe();

        disposables.add(disposable);
    }

    public RentSeekingDetailBean getRentSeekingDetail() {
        return rentSeekingDetail;
    }

    public User getUser() {
        // Only a missing rent-seeking record yields an empty User; the detail itself must already
        // be loaded.
        if (rentSeekingDetail.getRentSeeking() == null) {
            return new User();
        }
        return rentSeekingDetail.getRentSeeking().getUser();
    }
}
