/*
 * Wraps a single list of DictBean facility entries; the getter returns the stored list itself,
 * which stays null until the setter is called.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 出租出售配套设施
 */
public class HousingSupportingFacilitiesListBean implements Serializable {


    private List<DictBean> supportingFacilitiesDictList;

    public List<DictBean> getSupportingFacilitiesDictList() {
        return supportingFacilitiesDictList;
    }

    public void setSupportingFacilitiesDictList(List<DictBean> supportingFacilitiesDictList) {
        this.supportingFacilitiesDictList = supportingFacilitiesDictList;
    }
}
