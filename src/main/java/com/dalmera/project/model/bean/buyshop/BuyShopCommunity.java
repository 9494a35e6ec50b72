/*
 * Holds one list of HousingSellInformation records through getList and setList. The list is kept
 * by reference, so later changes by the caller show through getList.
 */
package com.dalmera.project.model.bean.buyshop;

import com.dalmera.project.model.bean.HousingSellInformation;

import java.util.List;

/**
 * 加载小区BEAN
 */
public class BuyShopCommunity {

    /**
     * Null until setList is called.
     */
    private List<HousingSellInformation> housingSellInformationList;

    public List<HousingSellInformation> getList() {
        return housingSellInformationList;
    }

    public void setList(List<HousingSellInformation> housingSellInformationList) {
        this.housingSellInformationList = housingSellInformationList;
    }
}
