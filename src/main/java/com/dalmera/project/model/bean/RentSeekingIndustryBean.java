/*
 * Joins a rent-seeking post id to an industry id and holds the resolved IndustryBean alongside
 * them.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class RentSeekingIndustryBean implements Serializable {

    private Integer rentSeekingId;
    private Integer industryId;
    private IndustryBean industry;

    public IndustryBean getIndustry() {
        // A null industry yields a new IndustryBean that is not stored, so each call returns a
        // different object and edits made to it are lost.
        return industry==null?new IndustryBean():industry;
    }

    public Integer getIndustryId() {
        return industryId;
    }

    public Integer getRentSeekingId() {
        return rentSeekingId;
    }

    public void setIndustry(IndustryBean industry) {
        this.industry = industry;
    }

    public void setIndustryId(Integer industryId) {
        this.industryId = industryId;
    }

    public void setRentSeekingId(Integer rentSeekingId) {
        this.rentSeekingId = rentSeekingId;
    }
}
