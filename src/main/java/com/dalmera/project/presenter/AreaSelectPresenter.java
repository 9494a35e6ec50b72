/*
 * Holds the state of an area selection screen and loads the area tree it offers. loadAreaChildren
 * requests the area list for a fixed code, stores it in areaList, then tells the view to finish or
 * reports an error. getArea, getChild and getChildLists index into that list, so they rely on a
 * successful load first. The other fields (page, coordinates, address, street, district and city
 * names, price bounds and the filtered and fromMap flags) are plain values that the caller sets
 * and reads back, and nothing here derives them.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.ErrorFinishCallback;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectPresenter extends BasePresenter<ErrorFinishCallback> {
    /**
     * Null until onAreaChildLoaded runs, and set back to null whenever a response carries no area
     * list.
     */
    private List<AreaChildListBean.AreaListBean> areaList;
    private boolean filtered;
    private boolean fromMap;
    private int page;
    double longitude;
    double latitude;
    String address;
    private String streetName;
    private String districtName;
    private String cityName;
    double minPrice;
    double maxPrice;

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setFromMap(boolean fromMap) {
        this.fromMap = fromMap;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getAddress() {
        return address;
    }

    public List<AreaChildListBean.AreaListBean> getAreaList() {
        // Before a load this returns a new empty list on each call, so items a caller adds to it
        // are not kept.
        if (areaList == null) return new ArrayList<>();
        return areaList;
    }
    /**
     * Builds a list parallel to areaList: entry i is the child list of area i, which may itself be
     * null.
     */
    public List<List<AreaChildListBean.AreaListBean.ChildListBean>> getChildLists() {
        List<List<AreaChildListBean.AreaListBean.ChildListBean>> list
            = new ArrayList<>();
        for (AreaChildListBean.AreaListBean area : areaList) {
            list.add(area.getChildList());
        }
        return list;
    }

    public int getPage() {
        return page;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public AreaChildListBean.AreaListBean getArea(int which) {
        return areaList.get(which);
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns null when area i has no child list or an empty one; otherwise j indexes that child
     * list directly.
     */
    public AreaChildListBean.AreaListBean.ChildListBean getChild(int i, int j) {
        List<AreaChildListBean.AreaListBean.ChildListBean> childList
            = areaList.get(i).getChildList();
        if (childList == null) return null;
        if (childList.size() <= 0) return null;
        return areaList.get(i).getChildList().get(j);
    }

    public String getStreetName() {
        return streetName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isFromMap() {
        return fromMap;
    }

    public void loadAreaChildren() {
        // Each call starts a new request whose subscription joins the inherited disposables; if
        // two calls overlap, both responses reach the view in turn.
        Disposable disposable = repository.service.getAreaChildList("430100")
            .doOnNext(this::onAreaChildLoaded)
            .doOnError(this::onAreaChildError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onAreaChildLoaded(AreaChildListBean areaChildListBean) throws Exception {
        areaList = areaChildListBean.getAreaList();
        // A response without a list is reported as an error with code -2 and a fixed message, so
        // the view gets onError instead of onFinish.
        if (areaList == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "未获取到区域列表";
            view.onError(error);
        } else {
            view.onFinish();
        }
    }

    private void onAreaChildError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
