/*
 * Drives a rent filter and publishing screen: it loads area and industry lists for the view, maps
 * the selected indices back to an area code and an industry id, and publishes rent-seeking items.
 * The index setters only store positions, and getAreaCode and getIndustryId2 interpret them
 * against the stored lists, so the matching load must have succeeded first. The enabled and
 * loading flags are plain state kept for the caller.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.AreaIndustryView;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.AreaListBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.IndustryListBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

public class RentFilterPresenter extends BasePresenter<AreaIndustryView> {
    /**
     * Position in a list whose first entry is an extra choice with no area, so it runs one ahead
     * of the index into areas.
     */
    private int areaIndex = 0;
    private int industryIndex = 0;
    private int childIndex = 0;
    private List<AreaBean> areas;
    private List<IndustryBean> industries;
    private boolean enabled = true;
    private boolean loading = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setIndustryIndex(int industryIndex) {
        this.industryIndex = industryIndex;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void onSubmitSuccess(Void aVoid) throws Exception {
        view.onEmptyShown();
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void submitItem(RentSeekingBean.Item item) {
        // submitItem and collectItem call the same service and both end in onEmptyShown on
        // success.
        Disposable disposable = repository.service.publishRentSeeking(item)
            .doOnNext(this::onSubmitSuccess)
            .doOnError(this::onSubmitError)
            .subscribe();
        disposables.add(disposable);
    }

    public String getAreaCode() {
        // Index 0 means no area and yields an empty code; otherwise the index is shifted by one,
        // so areaIndex 2 returns the code of areas.get(1).
        if (areaIndex == 0) {
            return "";
        } else {
            return areas.get(areaIndex - 1).getCode();
        }
    }

    public void loadAreas() {
        Disposable disposable = repository.service.getAreaList()
            .doOnNext(this::onAreaLoaded)
            .doOnError(this::onAreaError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onAreaLoaded(AreaListBean areaListBean) throws Exception {
        // Stored so that getAreaCode can resolve indices later; the view receives the same list.
        areas = areaListBean.getAreaList();
        view.onAreaListLoaded(areaListBean.getAreaList());
    }

    private void onAreaError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Uses the child industry at childIndex when one exists, else the parent's own id; with 3
     * children, childIndex 3 falls back to the parent. industryIndex is not shifted, unlike
     * areaIndex.
     */
    public int getIndustryId2() {
        IndustryBean parent = industries.get(industryIndex);
        List<IndustryBean> child = parent.getChildList();
        if (child == null || child.size() <= childIndex) {
            return parent.getIndustryId();
        } else {
            return child.get(childIndex).getIndustryId();
        }
    }

    public void loadIndustries() {
        Disposable disposable = repository.service.getIndustryListAll()
            .doOnNext(this::onIndustryLoaded)
            .doOnError(this::onIndustryError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onIndustryLoaded(IndustryListBean industryListBean) throws Exception {
        // Stored for later use by getIndustryId2 and getIndustryList.
        industries = industryListBean.getIndustryList();
        view.onIndustryListLoaded(industryListBean.getIndustryList());
    }

    private void onIndustryError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public List<AreaBean> getAreaList() {
        // Returns a new empty list before a load, so changes made to it are not kept.
        if (areas == null) return new ArrayList<>();
        return areas;
    }

    public List<IndustryBean> getIndustryList() {
        if (industries == null) return new ArrayList<>();
        return industries;
    }

    private void onCollectSuccess(Void aVoid) throws Exception {
        view.onEmptyShown();
    }

    private void onCollectError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void collectItem(RentSeekingBean.Item item) {
        Disposable disposable = repository.service.publishRentSeeking(item)
            .doOnNext(this::onCollectSuccess)
            .doOnError(this::onCollectError)
            .subscribe();
        disposables.add(disposable);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoading() {
        return loading;
    }
}
