/*
 * Same shape as FacilitieBean: one getter-only list of SupportingFacilitiesDictListBean, held in
 * floorDictList.
 */
package com.dalmera.project.model.bean.filter;

import java.util.List;

public class FloorBean {

    private List<SupportingFacilitiesDictListBean> floorDictList;

    public List<SupportingFacilitiesDictListBean> getFloorDictList() {
        return floorDictList;
    }
}
