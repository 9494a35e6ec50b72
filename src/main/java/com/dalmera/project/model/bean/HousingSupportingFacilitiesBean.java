/*
 * Links one housing record by its numeric id to a supporting-facility entry, and keeps the
 * facility both as a raw string and as a resolved DictBean.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

/**
 * @Description: 房源的配套设施
 */
public class HousingSupportingFacilitiesBean implements Serializable {

    private Integer housingInformationId;
    /**
     * Stored separately from dict; neither setter derives one from the other, so the pair can
     * disagree.
     */
    private String supportingFacilities;
    private DictBean dict;

    public Integer getHousingInformationId() {
        return housingInformationId;
    }

    public void setHousingInformationId(Integer housingInformationId) {
        this.housingInformationId = housingInformationId;
    }

    public String getSupportingFacilities() {
        return supportingFacilities;
    }

    public void setSupportingFacilities(String supportingFacilities) {
        this.supportingFacilities = supportingFacilities;
    }

    public DictBean getDict() {
        return dict;
    }

    public void setDict(DictBean dict) {
        this.dict = dict;
    }


}
