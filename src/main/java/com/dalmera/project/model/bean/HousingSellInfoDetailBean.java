/*
 * Wraps one HousingSellInformation with a collect id and two int counters, selling and sold, each
 * 0 until set.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class HousingSellInfoDetailBean implements Serializable {
    private int collectId;
    private HousingSellInformation housingSellInformation;
    private int selling;
    private int sold;

    public int getCollectId() {
        return collectId;
    }

    /**
     * The accessor names differ from the field: getHousing and setHousing read and write
     * housingSellInformation, and the result is null if it was never set.
     */
    public HousingSellInformation getHousing() {
        return housingSellInformation;
    }

    public int getSelling() {
        return selling;
    }

    public int getSold() {
        return sold;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setHousing(HousingSellInformation housingSellInformation) {
        this.housingSellInformation = housingSellInformation;
    }

    public void setSelling(int selling) {
        this.selling = selling;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }
}
