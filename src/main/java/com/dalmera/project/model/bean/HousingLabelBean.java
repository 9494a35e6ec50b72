/*
 * Links one label, held as text plus a DictBean, to a listing through housingInformationId.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class HousingLabelBean implements Serializable {
    private DictBean dict;
    /**
     * This is an Integer id, while HousingInfoBean keys listings by a String housingId, so
     * matching the two needs a conversion.
     */
    private Integer housingInformationId;
    private String label;

    public DictBean getDict() {
        return dict;
    }

    public Integer getHousingInformationId() {
        return housingInformationId;
    }

    public String getLabel() {
        return label;
    }

    public void setDict(DictBean dict) {
        this.dict = dict;
    }

    public void setHousingInformationId(Integer housingInformationId) {
        this.housingInformationId = housingInformationId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
