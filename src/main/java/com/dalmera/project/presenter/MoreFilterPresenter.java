/*
 * Loads the extra filter options for a district and runs community or buy-shop searches for a
 * filter screen. loadMoreFilter stores the area tree and the filter bean for later reads through
 * the getters, then notifies the view. The two search methods share a second CompositeDisposable,
 * disposables3, and each search clears it first so only the latest search can report back.
 * detachView disposes and nulls that set, so searches must not be started after detaching.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.CommunityListView;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreFilterPresenter extends BasePresenter<CommunityListView> {
    /**
     * Kept apart from the inherited disposables so a new search can cancel the previous one
     * without touching the filter load.
     */
    public CompositeDisposable disposables3 = new CompositeDisposable();
    private List<AreaChildListBean.AreaListBean> areaList;
    private MoreFilterBean moreFilter;

    @Override
    public void detachView() {
        // disposables3 is not part of the inherited set, so it is disposed here separately.
        super.detachView();
        if (disposables3 != null) {
            disposables3.dispose();
            disposables3 = null;
        }
    }

    public List<AreaChildListBean.AreaListBean> getAreaList() {
        return areaList;
    }

    public MoreFilterBean getMoreFilter() {
        return moreFilter;
    }

    public void loadMoreFilter(String districtName) {
        Disposable disposable = repository.service.getMoreFilter(districtName)
            .doOnNext(this::onMoreFilterLoaded)
            .doOnError(this::onMoreFilterError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onMoreFilterLoaded(MoreFilterBean moreFilterBean) throws Exception {
        // Prepends an "unlimited" option to the areas and to each area's children
        List<AreaChildListBean.AreaListBean> list = moreFilterBean.getAreaListBeanList();
        list.add(0, new AreaChildListBean.AreaListBean(-1, "不限", new ArrayList<>()));
        // The loop also visits the prepended entry, whose empty child list gets the same
        // placeholder; with 3 areas from the server, areaList ends up with 4 areas, each starting
        // with a child of id -1.
        for (AreaChildListBean.AreaListBean bean : list) {
            bean.getChildList().add(0, new AreaChildListBean.AreaListBean.ChildListBean(-1,
                "不限"));
        }
        setAreaList(list);
        setMoreFilter(moreFilterBean);
        view.onMoreFilterLoaded(moreFilterBean);
    }

    private void onMoreFilterError(Throwable throwable) throws Exception {
        // Failures of this load go to onRefreshFailed, while search failures go to onError.
        view.onRefreshFailed((ApiError) throwable);
    }

    public void loadBuyShop(JSONObject json) {
        // clear disposes the previous search's subscription but leaves the set usable, so a stale
        // response from that search no longer reaches the view.
        disposables3.clear();
        Disposable disposable = repository.service.getBuyShopCommunity(json)
            .doOnNext(this::onBuyShopLoaded)
            .doOnError(this::onBuyShopError)
            .subscribe();
        disposables3.add(disposable);
    }

    private void onBuyShopLoaded(BuyShopCommunity buyShopCommunity) throws Exception {
        view.onBuyShopCommunityLoaded(buyShopCommunity);
    }

    private void onBuyShopError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void loadCommunities(String areaCode, int page, int size, String regType,
                                String startPrice, String endPrice, String rentIndustryCode,
                                String everyType) {
        // Same cancellation rule as loadBuyShop: both kinds of search share disposables3, so
        // starting one also cancels a pending search of the other kind.
        disposables3.clear();
        Disposable disposable = repository.service
            .getCommunityInfoByFilters(areaCode, page, size, regType, startPrice, endPrice, rentIndustryCode, everyType)
            .doOnNext(this::onCommunityListLoaded)
            .doOnError(this::onCommunityListError)
            .subscribe();
        disposables3.add(disposable);
    }

    public void setAreaList(List<AreaChildListBean.AreaListBean> areaList) {
        this.areaList = areaList;
    }

    public void setMoreFilter(MoreFilterBean moreFilter) {
        this.moreFilter = moreFilter;
    }

    private void onCommunityListLoaded(CommunityInfoList communityInfoList) throws Exception {
        view.onCommunityListLoaded(communityInfoList);
    }

    private void onCommunityListError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }
}
