/*
 * Carries a count and a list of HousingSellInformation entries, shaped like HousingInfoListBean.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;
import java.util.List;

public class HousingSellInfoListBean implements Serializable {
    private int count;
    private List<HousingSellInformation> housingSellInformation;

    public int getCount() {
        return count;
    }

    /**
     * Returns the housingSellInformation field under the name getHousingList; count is not checked
     * against its size.
     */
    public List<HousingSellInformation> getHousingList() {
        return housingSellInformation;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHousingList(List<HousingSellInformation> housingSellInformation) {
        this.housingSellInformation = housingSellInformation;
    }
}
