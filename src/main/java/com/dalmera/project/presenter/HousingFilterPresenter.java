/*
 * Presenter for the housing search screen: it loads a city's area and extra filter options, keeps
 * them for later reads through the getters, and runs housing and community searches. Filter loads
 * use the presenter's disposables container, while searches use disposables2, which each new
 * search clears first, so at most one search subscription is held. detachView disposes
 * disposables2 and sets it to null, so no search may start after detaching.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.SearchResultView;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HousingFilterPresenter extends BasePresenter<SearchResultView> {


    private List<AreaChildListBean.AreaListBean> areaList;
    private MoreFilterBean filter;

    /**
     * Holds only the latest search subscription; it is null after detachView.
     */
    public CompositeDisposable disposables2 = new CompositeDisposable();


    //加载更多筛选条件
    public void loadAreas(String city) {
        Disposable disposable = repository.service.getMoreFilter(city)
                .doOnNext(moreFilterBean -> {
                    // The service's own list is edited in place and then stored, so getAreaList
                    // returns the same list the view receives inside moreFilterBean.
                    List<AreaChildListBean.AreaListBean> areaList = moreFilterBean.getAreaListBeanList();
                    // A -1 entry labelled 不限 goes first; it is added before the loop, so it gets a
                    // -1 child of its own too.
                    areaList.add(0, new AreaChildListBean.AreaListBean(-1, "不限", new ArrayList<>()));
                    for (AreaChildListBean.AreaListBean bean : areaList) {
                        List<AreaChildListBean.AreaListBean.ChildListBean> cList = bean.getChildList();
                        // Every area, including the new first one, gets a -1 child at index 0, so
                        // each child list must be non-null and mutable. Example: areas A and B
                        // become [不限, A, B], and each of the three starts with a 不限 child.
                        cList.add(0, new AreaChildListBean.AreaListBean.ChildListBean(-1, "不限"));
                    }
                    setAreaList(areaList);
                    setMoreFilter(moreFilterBean);
                    view.onMoreFilterLoaded(moreFilterBean);
                }).doOnError(throwable -> {
                    // The cast requires the service's errors to be ApiError instances.
                    view.onRefreshFailed((ApiError) throwable);
                }).subscribe();
        disposables.add(disposable);
    }

    public List<AreaChildListBean.AreaListBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaChildListBean.AreaListBean> areaList) {
        this.areaList = areaList;
    }

    //加载房源列表--条件筛选
    public void loadHousingList(JSONObject jsonObject) {
        // clear disposes any search still in flight but leaves the container usable, so an older,
        // slower response can't reach the view after a newer search starts.
        disposables2.clear();
        Disposable disposable = repository.service.searchHousingInfoByBody(jsonObject)
                .doOnNext(inf -> {
                    view.onHousingListLoaded(inf);
                }).doOnError(throwable -> {
                    view.onLoadError((ApiError) throwable);
                }).subscribe();
        disposables2.add(disposable);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check lets a second detachView call pass after the field has been nulled.
        if (disposables2 != null) {
            disposables2.dispose();
            disposables2 = null;
        }
    }

    public MoreFilterBean getMoreFilter() {
        return filter;
    }

    public void setMoreFilter(MoreFilterBean filter) {
        this.filter = filter;
    }

    //加载小区列表
    public void loadCommunityList(String city, int num, int page, String keyword, String address, String price, String type, String cId) {
        disposables2.clear();
        Disposable disposable = repository.service.getCommunityInfoByFilters(city, num, page, keyword, address, price, type, cId)
                .doOnNext(communityInfoList -> {
                    view.onCommunityListLoaded(communityInfoList);
                }).doOnError(throwable -> {
                    view.onLoadError((ApiError) throwable);
                }).subscribe();
        disposables2.add(disposable);
    }
}
