/*
 * Price filter item extending BaseFilterBean: tid serves as its id, name as its item name and
 * selected as its status. getSelecteStatus/setSelecteStatus and getSelected/setSelected both use
 * the same selected field, so a change through either pair is seen by the other. Likewise getId
 * and getTid both return tid.
 */
package com.dalmera.project.model.bean.filter;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

public class BuyShopPriceEntity extends BaseFilterBean {

    private int tid;
    private String name;
    private int selected;

    @Override
    public int getId() {
        return tid;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public int getSelecteStatus() {
        return selected;
    }

    @Override
    public void setSelecteStatus(int selecteStatus) {
        this.selected = selecteStatus;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
