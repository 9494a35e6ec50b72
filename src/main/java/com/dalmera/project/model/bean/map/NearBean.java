/*
 * Pairs a list of housing entries with a flag. Both are set and read only through the accessors,
 * and the flag stays false until setNear is called.
 */
package com.dalmera.project.model.bean.map;

import com.dalmera.project.model.bean.HousingInfoBean;

import java.util.List;

public class NearBean {
    private List<HousingInfoBean> housingInfoBeans;
    private boolean isNear;

    public List<HousingInfoBean> getHousingInfoBeans() {
        return housingInfoBeans;
    }

    public void setHousingInfoBeans(List<HousingInfoBean> housingInfoBeans) {
        this.housingInfoBeans = housingInfoBeans;
    }

    public boolean isNear() {
        return isNear;
    }

    public void setNear(boolean near) {
        isNear = near;
    }
}
