/*
 * Drives a for-sale listing detail screen and reports every result to HousingSellView. It loads
 * the listing with its picture tags and facility icons, other listings in the same community, sale
 * timing and dynamics, and it handles collect and status changes. Results flow through RxJava
 * doOnNext and doOnError into private callbacks that call the view. loadCommunityList reads the
 * loaded listing's transactionStatus, so loadHousingDetail should complete first. Community
 * requests use their own CompositeDisposable, so each new request cancels the pending one.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.google.gson.reflect.TypeToken;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.HousingSellView;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.model.bean.DictBean;
import com.dalmera.project.model.bean.HousingSellInfoDetailBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.HousingSupportingFacilitiesListBean;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.GsonUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellDetailPresenter extends BasePresenter<HousingSellView> {
    private double latitude;
    private double longitude;

    /**
     * Null until onHousingDetailLoaded runs; getHousing then returns an empty bean instead.
     */
    private HousingSellInfoDetailBean housingDetail;
    /**
     * Holds the listings past the first three of the latest community response, which
     * loadCommunityList(2) replays. It is null before any response arrives.
     */
    private List<HousingSellInformation> housingList;

    /**
     * Kept apart from the inherited disposables so loadCommunityList clears only its own request.
     * detachView disposes it and sets it to null.
     */
    public CompositeDisposable communityDisposables = new CompositeDisposable();

    /**
     * Shows at most three listings and keeps the rest. Example: 5 results show 3 and store 2; 3 or
     * fewer are all shown and the stored list becomes empty. The stored list is a copy, because
     * subList is only a view.
     */
    private void onCommunityLoaded(BuyShopCommunity bean) throws Exception {
        List<HousingSellInformation> list = bean.getList();
        LogUtils.log("list:" + list.size());
        if (list.size() <= 3) {
            view.onHousingSellListLoaded(list);
            housingList = new ArrayList<>();
        } else {
            view.onHousingSellListLoaded(list.subList(0, 3));
            if (list.size() > 3) {
                housingList = new ArrayList<>();
                housingList.addAll(list.subList(3, list.size()));
            }
            if (housingList == null) housingList = new ArrayList<>();
        }
    }

    private void onCommunityError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    private void onSellTimeLoaded(BuySateTime bean) throws Exception {
        view.onBuySateTimeLoaded(bean);
    }

    private void onSellTimeError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Copies icons from the facility dictionary cached as JSON under
     * "housingSupportingFacilities". Dict beans are matched by value, and the first equal cached
     * entry supplies the icon. An empty cache leaves every icon unchanged.
     */
    private void applySupportingFacilities(HousingSellInformation housingInfo) {
        String supportingFacilitiesListStr = CacheManager.getInstance().getString("housingSupportingFacilities");
        if (TextUtils.isEmpty(supportingFacilitiesListStr)) {
            return;
        }
        HousingSupportingFacilitiesListBean supportingFacilitiesList = GsonUtils.getGson()
                .fromJson(supportingFacilitiesListStr, new TypeToken<HousingSupportingFacilitiesListBean>() {
                }.getType());
        List<DictBean> list = supportingFacilitiesList.getSupportingFacilitiesDictList();
        for (DictBean entity : housingInfo.getSupportingFacilitiesDict()) {
            for (DictBean dictBean : list) {
                if (entity.getValue().equals(dictBean.getValue())) {
                    entity.setIcon(dictBean.getIcon());
                    break;
                }
            }
        }
    }

    private void onCollectIdLoaded(CollectionBean bean) throws Exception {
        view.onStateChanged(bean.getCollectId());
    }

    private void onCollectError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    private void onStatusChanged(Void aVoid) throws Exception {
        view.onStateChanged(0);
    }

    private void onStatusError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    private void onDynamicsLoaded(int isRefresh, BuyShopDynamics dynamics) throws Exception {
        view.onBuyShopDynamicsLoaded(dynamics, isRefresh);
    }

    private void onDynamicsError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Stores the detail and writes the requested id into the nested listing. Tags are the header
     * picture first, if non-empty, followed by the pictures list. Icons are applied before the
     * view receives the detail.
     */
    private void onHousingDetailLoaded(String housingId, HousingSellInfoDetailBean bean) throws Exception {
        setHousingDetail(bean);
        HousingSellInformation housing = bean.getHousing();
        housing.setId(housingId);
        List<String> tags = new ArrayList<>();
        String frontPicture = housing.getHeaderPicture();
        if (!TextUtils.isEmpty(frontPicture)) {
            tags.add(frontPicture);
        }
        List<String> pictures = housing.getPicturesList();
        if (pictures != null) {
            tags.addAll(pictures);
        }
        view.onTagsLoaded(tags);
        applySupportingFacilities(housing);
        view.onHousingSellDetailLoaded(bean);
    }

    private void onHousingDetailError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Disposes community requests before the base detach; setting the field to null makes a
     * repeated detach skip it.
     */
    @Override
    public void detachView() {
        if (communityDisposables != null) {
            communityDisposables.dispose();
            communityDisposables = null;
        }
        super.detachView();
    }

    public void setHousingDetail(HousingSellInfoDetailBean housingDetail) {
        this.housingDetail = housingDetail;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public void collectHousing(int type, String id, String communityId) {
        Disposable m = repository.service.collectBusiness(id, communityId, type)
                .doOnNext(collectionBean -> onCollectIdLoaded(collectionBean))
                .doOnError(throwable -> onCollectError(throwable))
                .subscribe();
        disposables.add(m);
    }

    public void changeStatus(int status) {
        Disposable m = repository.service.cancelCollection(status)
                .doOnNext(aVoid -> onStatusChanged(aVoid))
                .doOnError(throwable -> onStatusError(throwable))
                .subscribe();
        disposables.add(m);
    }

    /**
     * isRefresh is sent as the request argument and also passed back to the view with the result.
     */
    public void loadDynamics(int isRefresh) {
        Disposable m = repository.service.getBuyShopDynamics(isRefresh)
                .doOnNext(dynamics -> onDynamicsLoaded(isRefresh, dynamics))
                .doOnError(throwable -> onDynamicsError(throwable))
                .subscribe();
        disposables.add(m);
    }

    /**
     * An empty id is reported as an ApiError with code -1 and a fixed message, and no request is
     * sent. A null or empty communityId is sent as an empty string.
     */
    public void loadHousingDetail(String housingId, String communityId) {
        if (TextUtils.isEmpty(housingId)) {
            ApiError apiError = new ApiError(null, -1);
            apiError.message = "房源ID为空";
            view.onError(apiError);
            return;
        }
        Disposable m = repository.service.getHousingSellDetail(housingId, TextUtils.isEmpty(communityId) ? "" : communityId)
                .doOnNext(housingInfoDetailBean -> onHousingDetailLoaded(housingId, housingInfoDetailBean))
                .doOnError(throwable -> onHousingDetailError(throwable))
                .subscribe();
        disposables.add(m);
    }

    public HousingSellInformation getHousing() {
        if (housingDetail == null) return new HousingSellInformation();

        return housingDetail.getHousing();
    }

    /**
     * When page is 2, the stored remainder is shown and nothing is requested. Any other page first
     * clears the pending request, then posts page, limit 10, buyShopId and the listing's
     * transactionStatus. Before the detail has loaded, that status comes from an empty
     * HousingSellInformation.
     */
    public void loadCommunityList(int page, String buyShopId) {
        communityDisposables.clear();
        if (page == 2) {
            view.onHousingSellListLoaded((List<HousingSellInformation>) housingList);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("limit", 10);
            object.put("communityInformationId", buyShopId);
            object.put("transactionStatus", getHousing().getTransactionStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Disposable m = repository.service.getBuyShopCommunity(object)
                .doOnNext(bean -> onCommunityLoaded(bean))
                .doOnError(throwable -> onCommunityError(throwable))
                .subscribe();

        communityDisposables.add(m);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    /**
     * Requests page 1 with 3 entries of timing data for the given type.
     */
    public void loadSellTime(int type) {
        Disposable m = repository.service.getBuySateTime(type, 1, 3)
                .doOnNext(bean -> onSellTimeLoaded(bean))
                .doOnError(throwable -> onSellTimeError(throwable))
                .subscribe();
        disposables.add(m);
    }

    public void setRadius(double distance) {
    }
}
