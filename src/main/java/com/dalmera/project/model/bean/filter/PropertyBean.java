/*
 * One getter-only list of SupportingFacilitiesDictListBean, held in propertyTypeDictList.
 */
package com.dalmera.project.model.bean.filter;

import java.util.List;

public class PropertyBean {

    private List<SupportingFacilitiesDictListBean> propertyTypeDictList;

    public List<SupportingFacilitiesDictListBean> getPropertyTypeDictList() {
        return propertyTypeDictList;
    }
}
