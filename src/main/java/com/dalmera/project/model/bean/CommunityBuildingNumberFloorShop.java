/*
 * Describes one shop on a floor: brand, shop number, floor id, housing id, sort value,
 * construction area, total price and a transaction status flag. Area, price and status are
 * primitives, so when unset the area and price read as 0.0 and the status reads as false. The id
 * and sort fields are boxed and read as null instead.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class CommunityBuildingNumberFloorShop implements Serializable {
    private String brandName;
    private Integer communityBuildingNumberFloorId;
    /**
     * Held as a double here, while the Buy variant keeps the same value as a String.
     */
    private double constructionArea;
    private Integer housingId;
    private String shopNumber;
    private Integer sort;
    private double totalPrice;
    /**
     * Primitive boolean, read through getTransactionStatus rather than an is-style getter.
     */
    private boolean transactionStatus;

    public String getBrandName() {
        return brandName;
    }

    public Integer getCommunityBuildingNumberFloorId() {
        return communityBuildingNumberFloorId;
    }

    public double getConstructionArea() {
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

    public double getTotalPrice() {
        return totalPrice;
    }

    public boolean getTransactionStatus() {
        return transactionStatus;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCommunityBuildingNumberFloorId(Integer communityBuildingNumberFloorId) {
        this.communityBuildingNumberFloorId = communityBuildingNumberFloorId;
    }

    public void setConstructionArea(double constructionArea) {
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

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException. True or false are stored as given.
     */
    public void setTransactionStatus(Boolean transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
