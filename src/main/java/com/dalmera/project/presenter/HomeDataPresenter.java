/*
 * Loads the home screen's data: cached banners, a page of housing listings from either a
 * recent-listings endpoint or a search, and a page of communities. Each request's result goes
 * straight to the matching view callback. Any failure is cast to ApiError and passed to
 * view.onError. The presenter keeps no state of its own.
 */
package com.dalmera.project.presenter;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.AdBean;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.HomeView;
import com.zchu.rxcache.data.ResultFrom;
import com.zchu.rxcache.data.CacheResult;

public class HomeDataPresenter extends BasePresenter<HomeView> {

    public void loadBanner() {
        LogUtils.log("读取---------------");
        disposables.add(
                repository.service.getCachedBanners()
                        .doOnNext(this::onBannerLoaded)
                        .doOnError(this::onBannerError)
                        .subscribe()
        );
    }

    /**
     * The cache result says whether the data came from cache or network. Both branches hand the
     * same data to onAdLoaded and differ only in the log line.
     */
    private void onBannerLoaded(CacheResult<AdBean> adBeanCacheResult) throws Exception {
        LogUtils.log("读取缓存getBanner");
        if (ResultFrom.ifFromCache(adBeanCacheResult.getFrom())) {
            LogUtils.log("读取缓存");
            view.onAdLoaded(adBeanCacheResult.getData());
        } else {
            LogUtils.log("读取网络");
            view.onAdLoaded(adBeanCacheResult.getData());
        }
    }

    private void onBannerError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        LogUtils.log("读取错误：" + error.message);
        view.onError(error);
    }

    /**
     * isNotClear true reads the recent listings and false runs a search; for example,
     * loadHousing(2, false) searches page 2 with 8 items. Both routes end in onHousingListLoaded,
     * so the view cannot tell them apart.
     */
    public void loadHousing(int page, boolean isNotClear) {
        if (isNotClear) {
            loadHousingFromCache(page);
        } else {
            loadHousingFromNetwork(page);
        }
    }

    private void loadHousingFromNetwork(int page) {
        disposables.add(repository.service.searchHousingInfo(page, 8, "")
                .doOnNext(this::onHousingLoaded)
                .doOnError(this::onHousingError)
                .doOnComplete(() -> {
                }).subscribe());
    }

    private void loadHousingFromCache(int page) {
        disposables.add(repository.service.getHousingInfoRecent(page, 8)
                .doOnNext(this::onCachedHousingLoaded)
                .doOnError(this::onCachedHousingError)
                .doOnComplete(() -> {
                })
                .subscribe());
    }

    private void onHousingLoaded(HousingInfoListBean bean) throws Exception {
        view.onHousingListLoaded(bean);
    }

    private void onHousingError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    private void onCachedHousingLoaded(HousingInfoListBean bean) throws Exception {
        view.onHousingListLoaded(bean);
    }

    private void onCachedHousingError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    public void loadCommunityList(int page) {
        // Only page varies; the page size is 10 and all filters are null.
        disposables.add(repository.service.getCommunityInfoByFilters(null, page, 10, null, null, null, null, null)
                .doOnNext(this::onCommunityListLoaded)
                .doOnError(this::onCommunityListError)
                .subscribe());
    }

    private void onCommunityListLoaded(CommunityInfoList communityInfoList) throws Exception {
        view.onCommunityListLoaded(communityInfoList);
    }

    private void onCommunityListError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

}
