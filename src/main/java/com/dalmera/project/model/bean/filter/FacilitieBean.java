/*
 * Exposes a list of SupportingFacilitiesDictListBean entries through a getter only; no method here
 * assigns the field.
 */
package com.dalmera.project.model.bean.filter;

import java.util.List;

public class FacilitieBean {

    private List<SupportingFacilitiesDictListBean> supportingFacilitiesDictList;

    public List<SupportingFacilitiesDictListBean> getSupportingFacilitiesDictList() {
        return supportingFacilitiesDictList;
    }

}
