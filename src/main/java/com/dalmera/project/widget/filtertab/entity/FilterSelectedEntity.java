package com.dalmera.project.widget.filtertab.entity;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

/**
 * A preset filter option from demo_data.json: tid is its id, name its label (tid -2 = typed range).
 */
public class FilterSelectedEntity extends BaseFilterBean {
    private int tid;
    private String name;
    private int selected;

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setName(String name) {
        this.name = name;
    }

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
        selected = selecteStatus;
    }
}
