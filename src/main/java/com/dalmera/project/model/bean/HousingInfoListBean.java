/*
 * Carries one page of HousingInfoBean results plus a count.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class HousingInfoListBean implements Serializable {
    /**
     * 数量
     */
    private int count;
    /**
     * 商铺列表
     */
    private List<HousingInfoBean> housingList;

    public int getCount() {
        return count;
    }

    public List<HousingInfoBean> getHousingList() {
        return housingList;
    }

    /**
     * count is stored as given and never compared with housingList.size(), so the two can differ.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setHousingList(List<HousingInfoBean> housingList) {
        this.housingList = housingList;
    }
}
