/*
 * Carries a single rent-seeking Item with its own collectId; because Item is an inner class,
 * serializing this bean also writes the Item's enclosing RentSeekingBean.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class RentSeekingDetailBean implements Serializable {

    private RentSeekingBean.Item rentSeeking;
    private int collectId;

    public RentSeekingBean.Item getRentSeeking() {
        return rentSeeking;
    }

    public void setRentSeeking(RentSeekingBean.Item rentSeeking) {
        this.rentSeeking = rentSeeking;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }




}
