/*
 * Plain holder for the option lists shown by the filter tabs: sort orders, room types,
 * multi-select tags, price lists, three groups of location POIs and budget entries. Setters store
 * the caller's list reference without copying it, so later changes to that list show through the
 * getters. Fields start as null until set, and callers must handle a null list.
 */
package com.dalmera.project.widget.filtertab.entity;

import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.model.bean.filter.BuyShopPriceEntity;

import java.util.List;

public class FilterEntity {

    private List<FilterSelectedEntity> sortList;//租房排序
    private List<FilterSelectedEntity> houseType;//房型

    private List<FilterSelectedEntity> buyHouseType;//房型
    private List<FilterSelectedEntity> mulSelect; // 多选标签
    private List<FilterSelectedEntity> price;  //租金
    private List<FilterSelectedEntity> priceBuy;

    private List<PoiBean> poi;//租房直属位置

    /**
     * These two lists hold the same PoiBean type as poi but are set and read separately.
     */
    private List<PoiBean> poiNew;
    private List<PoiBean> poiBusiness;

    /**
     * Unlike the other lists, buyShopPrice has only a getter in this class.
     */
    private List<BuyShopPriceEntity> buyShopPrice;//预算

    public void setSortList(List<FilterSelectedEntity> sortList) {
        this.sortList = sortList;
    }

    public void setHouseType(List<FilterSelectedEntity> houseType) {
        this.houseType = houseType;
    }

    public void setPoi(List<PoiBean> poi) {
        this.poi = poi;
    }

    public void setPrice(List<FilterSelectedEntity> price) {
        this.price = price;
    }

    public void setPriceBuy(List<FilterSelectedEntity> priceBuy) {
        this.priceBuy = priceBuy;
    }

    public void setBuyHouseType(List<FilterSelectedEntity> buyHouseType) {
        this.buyHouseType = buyHouseType;
    }

    public void setMulSelect(List<FilterSelectedEntity> mulSelect) {
        this.mulSelect = mulSelect;
    }

    public void setPoiNew(List<PoiBean> poiNew) {
        this.poiNew = poiNew;
    }

    public void setPoiBusiness(List<PoiBean> poiBusiness) {
        this.poiBusiness = poiBusiness;
    }

    public List<FilterSelectedEntity> getMulSelect() {
        return mulSelect;
    }

    public List<PoiBean> getPoiNew() {
        return poiNew;
    }

    public List<PoiBean> getPoiBusiness() {
        return poiBusiness;
    }

    /**
     * Several getters return a raw List, so callers get unchecked element types. The stored
     * elements are FilterSelectedEntity, as the fields declare.
     */
    public List getSortList() {
        return sortList;
    }

    public List getHouseType() {
        return houseType;
    }

    public List<PoiBean> getPoi() {
        return poi;
    }

    public List getPrice() {
        return price;
    }

    public List getPriceBuy() {
        return priceBuy;
    }

    public List<BuyShopPriceEntity> getBuyShopPrice() {
        return buyShopPrice;
    }

    public List getBuyHouseType() {
        return buyHouseType;
    }



}
