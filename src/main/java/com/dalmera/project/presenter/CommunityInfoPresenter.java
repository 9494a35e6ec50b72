/*
 * Drives a community information screen: it loads the community detail, nearby communities,
 * purchase dynamics and sale times, and toggles the user's collection of the community, passing
 * each result or ApiError to the view. Only the detail load keeps state. It stores the community
 * information and a fixed-order list of display strings. The getters return these, and both stay
 * null until a detail with non-null information arrives. Collection calls use the session token,
 * and the view learns the new collect id, or 0 after cancelling.
 */
package com.dalmera.project.presenter;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.model.bean.CommunityInfoDetail;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.CommunityPicture;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.CommunityInfoDetailView;

import java.util.ArrayList;
import java.util.List;

public class CommunityInfoPresenter extends BasePresenter<CommunityInfoDetailView> {

    private CommunityInformation communityInfo;
    private List<String> infoItems;

    /**
     * Sends the id as a string with the session token; recordType is forwarded unchanged.
     */
    public void collectCommunity(int id, int recordType) {
        disposables.add(repository.service.collectBusiness(UserSession.token, String.valueOf(id), recordType)
                .doOnNext(this::onCollectSuccess)
                .doOnError(this::onCollectError)
                .subscribe());
    }

    private void onCollectSuccess(CollectionBean collectionBean) throws Exception {
        view.onStateChanged(collectionBean.getCollectId());
    }

    private void onCollectError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void uncollectCommunity(int collectId) {
        disposables.add(repository.service.cancelCollection(collectId)
                .doOnNext(this::onUncollectSuccess)
                .doOnError(this::onUncollectError)
                .subscribe());
    }

    private void onUncollectSuccess(Void aVoid) throws Exception {
        // After a successful cancel, the view receives 0 in place of a server-issued collect id.
        view.onStateChanged(0);
    }

    private void onUncollectError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public List<String> getInfoItems() {
        return infoItems;
    }

    public CommunityInformation getCommunityInfo() {
        return communityInfo;
    }

    public void loadDynamics(int id) {
        // The lambda captures id so the view gets the request id alongside the dynamics it belongs
        // to.
        disposables.add(repository.service.getBuyShopDynamics(id)
                .doOnNext(buyShopDynamics -> onDynamicsLoaded(id, buyShopDynamics))
                .doOnError(this::onDynamicsError)
                .subscribe());
    }

    private void onDynamicsLoaded(int id, BuyShopDynamics buyShopDynamics) throws Exception {
        view.onBuyShopDynamicsLoaded(buyShopDynamics, id);
    }

    private void onDynamicsError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void loadDetail(int id) {
        disposables.add(repository.service.getCommunityInfoDetail(UserSession.token, id)
                .doOnNext(this::onDetailLoaded)
                .doOnError(this::onDetailError)
                .subscribe());
    }

    private void onDetailLoaded(CommunityInfoDetail communityInfoDetail) throws Exception {
        CommunityInformation information = communityInfoDetail.getCommunityInformation();
        // A detail without community information is reported as an error with code -1. The stored
        // info and items from any earlier load are left as they were.
        if (information == null) {
            ApiError error = new ApiError(new Throwable("暂无数据"),-1);
            view.onError(error);
            return;
        }
        communityInfo = information;
        // Tags are the pictures of every picture group, flattened in order; for example, groups of
        // 2 and 3 pictures give 5 tags. onTagsLoaded is skipped when there are no groups or all of
        // them are empty.
        List<CommunityPicture> pictureTags = information.getListCommunityPicture();
        if (pictureTags != null) {
            List<String> tags = new ArrayList<>();
            for (CommunityPicture communityPicture : pictureTags
            ) {
                tags.addAll(communityPicture.getPictures());
            }
            if (tags.size() > 0) {
                view.onTagsLoaded(tags);
            }
        }
        // Items are filled before the view is notified, so getInfoItems already returns the new
        // list inside onCommunityInfoDetailLoaded.
        fillInformation(information);
        view.onCommunityInfoDetailLoaded(communityInfoDetail);
    }

    private void onDetailError(Throwable throwable) throws Exception {
        LogUtils.log("throwable:"+throwable.getMessage());
        view.onError((ApiError) throwable);
    }

    /**
     * Rebuilds a six-entry list whose positions are fixed by this order: opening date,
     * commercial/residential ratio, planned buildings, planned households, developer, property
     * company. Null strings from the getters are added as null.
     */
    private void fillInformation(CommunityInformation information) {
        infoItems = new ArrayList<>();
        infoItems.add(information.getOpeningDate());
        infoItems.add(information.getCommercialResidentialRatio());
        // Only the building count gets a placeholder when null; the household count is converted
        // by string concatenation.
        infoItems.add(information.getPlanningTheBuilding() == null ? "暂无" : information.getPlanningTheBuilding() + "");
        infoItems.add(information.getPlanningHouseholds() + "");
        infoItems.add(information.getDevelopmentEnterprise());
        infoItems.add(information.getPropertyCompany());
    }

    public void loadSaleTime(int id) {
        disposables.add(repository.service.getBuySateTime(id, 1, 3)
                .doOnNext(this::onSaleTimeLoaded)
                .doOnError(this::onSaleTimeError)
                .subscribe());
    }

    private void onSaleTimeLoaded(BuySateTime saleTime) throws Exception {
        view.onBuySateTimeLoaded(saleTime);
    }

    private void onSaleTimeError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void loadNearbyInfoList(double Lat, double Lng, int page, int pageSize) {
        // Queries with the given page, 10 per page and the coordinates; every other filter is
        // null.
        disposables.add(repository.service.getCommunityInfoByLocation(null, page, 10, null, null, null, null, null, Lat, Lng)
                .doOnNext(this::onInfoListLoaded)
                .doOnError(this::onInfoListError)
                .subscribe());
    }

    private void onInfoListLoaded(CommunityInfoList communityInfoList) throws Exception {
        view.onCommunityListLoaded(communityInfoList);
    }

    private void onInfoListError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }
}
