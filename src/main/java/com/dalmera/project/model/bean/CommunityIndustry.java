/*
 * Links a community id to an industry, holding both an industry id and an IndustryBean object. The
 * two are set separately, and nothing here checks that industryId agrees with the industry object.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class CommunityIndustry implements Serializable {
    private Integer communityId;
    private IndustryBean industry;
    private Integer industryId;

    public Integer getCommunityId() {
        return communityId;
    }

    public IndustryBean getIndustry() {
        return industry;
    }

    public Integer getIndustryId() {
        return industryId;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setIndustry(IndustryBean industry) {
        this.industry = industry;
    }

    public void setIndustryId(Integer industryId) {
        this.industryId = industryId;
    }
}
