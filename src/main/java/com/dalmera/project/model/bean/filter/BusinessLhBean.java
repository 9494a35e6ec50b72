/*
 * Filter item with a settable name and an int selection status. getId returns 0 for every
 * instance, so items of this type cannot be told apart by id.
 */
package com.dalmera.project.model.bean.filter;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

public class BusinessLhBean extends BaseFilterBean {

    private String name;
    private int selected;

    @Override
    public int getId() {
        return 0;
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

    public void setName(String name) {
        this.name = name;
    }
}
