/*
 * Wraps one list of IndustryBean entries; getIndustryList returns null until setIndustryList has
 * been called.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class IndustryListBean implements Serializable  {


    private List<IndustryBean> industryList;


    public List<IndustryBean> getIndustryList() {
        return industryList;
    }

    public void setIndustryList(List<IndustryBean> industryList) {
        this.industryList = industryList;
    }
}
