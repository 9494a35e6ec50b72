/*
 * Carries the same shop fields as CommunityBuildingNumberFloorShop except the total price, with
 * two type differences: construction area is a String rather than a double, and transaction status
 * is a boxed Boolean. Every field is an object type, so each reads as null until set. The area is
 * kept as text and never parsed here.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class CommunityBuildingNumberFloorShopBuy implements Serializable {
    private String brandName;
    private Integer communityBuildingNumberFloorId;
    /**
     * Stored as text, so any format the caller supplies is kept unchanged; converting it to a
     * number is left to whoever reads it.
     */
    private String constructionArea;
    private Integer housingId;
    private String shopNumber;
    private Integer sort;
    /**
     * Boxed, so this flag has three states: true, false, or null when never set.
     * getTransactionStatus returns it without unboxing.
     */
    private Boolean transactionStatus;

    public String getBrandName() {
        return brandName;
    }

    public Integer getCommunityBuildingNumberFloorId() {
        return communityBuildingNumberFloorId;
    }

    public String getConstructionArea() {
        return constructionArea;
    }

    public Integer getHousingId() {
        return housingId;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public Integer getSort() {
        return sort;
    }

    public Boolean getTransactionStatus() {
        return transactionStatus;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCommunityBuildingNumberFloorId(Integer communityBuildingNumberFloorId) {
        this.communityBuildingNumberFloorId = communityBuildingNumberFloorId;
    }

    public void setConstructionArea(String constructionArea) {
        this.constructionArea = constructionArea;
    }

    public void setHousingId(Integer housingId) {
        this.housingId = housingId;
    }

    public void setShopNumber(String shopNumber) {
        this.shopNumber = shopNumber;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setTransactionStatus(Boolean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
