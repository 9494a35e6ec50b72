/*
 * Links a listing, by housingInformationId, to an operating industry given both as a raw Integer
 * code and as a resolved IndustryBean.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class HousingOperatingIndustryBean implements Serializable {
    private Integer housingInformationId;
    private IndustryBean industry;
    private Integer operatingIndustry;

    public Integer getHousingInformationId() {
        return housingInformationId;
    }

    public IndustryBean getIndustry() {
        return industry;
    }

    public Integer getOperatingIndustry() {
        return operatingIndustry;
    }

    public void setHousingInformationId(Integer housingInformationId) {
        this.housingInformationId = housingInformationId;
    }

    /**
     * Sets only the resolved object; operatingIndustry is not updated, so the code and the object
     * can disagree.
     */
    public void setIndustry(IndustryBean industry) {
        this.industry = industry;
    }

    public void setOperatingIndustry(Integer operatingIndustry) {
        this.operatingIndustry = operatingIndustry;
    }
}
