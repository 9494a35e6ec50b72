/*
 * Carries a banner's advertisement items and a boolean flag read by isShowPoint. The flag is false
 * until setShowPoint is called, and the list given to the constructor is kept by reference.
 */
package com.dalmera.project.model.bean.home;

import com.dalmera.project.model.bean.AdBean;

import java.util.List;

public class BannerEntity {

    private List<AdBean.Item> advertisementList;
    private boolean isShowPoint;

    public BannerEntity(List<AdBean.Item> advertisementList) {
        this.advertisementList = advertisementList;
    }

    public List<AdBean.Item> getAdvertisementList() {
        return advertisementList;
    }

    public boolean isShowPoint() {
        return isShowPoint;
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
    }
}
