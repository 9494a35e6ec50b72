/*
 * Defines the contract for a filter option: a name, an id, and a selection status that the
 * adapters read and write. The child list, sort key, sort title and multi-select flag default to
 * null or false, so flat single-choice options need not override them.
 */
package com.dalmera.project.widget.filtertab.base;

import java.io.Serializable;
import java.util.List;

public abstract class BaseFilterBean<T extends BaseFilterBean> implements Serializable {

    public abstract String getItemName();

    public abstract int getSelecteStatus();

    public abstract int getId();

    public abstract void setSelecteStatus(int selecteStatus);

    public List<T> getChildList() {
        return null;
    }

    public String getSortKey() { return null; }

    public String getSortTitle() { return null; }

    public boolean isCanMulSelect() { return  false; }
}
