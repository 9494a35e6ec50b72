/*
 * Wraps the list of districts carried by one response.
 */
package com.dalmera.project.model.bean;

import java.util.List;

public class AreaListBean {
    private List<AreaBean> areaList;

    public List<AreaBean> getAreaList() { return areaList; }
}
