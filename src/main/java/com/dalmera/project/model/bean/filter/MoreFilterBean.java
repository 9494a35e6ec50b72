/*
 * Bundles an area list and a multi-select filter list, which are passed together to the
 * constructor and read back through two getters. Both lists are stored by reference. The fields
 * have package access, so classes in this package can replace them directly.
 */
package com.dalmera.project.model.bean.filter;

import java.util.List;

/**
 * 刷新区域和更多数据 筛选
 */

public class MoreFilterBean {
    List<AreaChildListBean.AreaListBean> areaListBeanList;
    List<FilterMulSelectBean> filterMulSelectBeanList;

    public MoreFilterBean(List<AreaChildListBean.AreaListBean> areaListBeanList, List<FilterMulSelectBean> filterMulSelectBeanList) {
        this.areaListBeanList = areaListBeanList;
        this.filterMulSelectBeanList = filterMulSelectBeanList;
    }

    public List<AreaChildListBean.AreaListBean> getAreaListBeanList() {
        return areaListBeanList;
    }

    public List<FilterMulSelectBean> getFilterMulSelectBeanList() {
        return filterMulSelectBeanList;
    }
}
