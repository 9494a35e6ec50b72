/*
 * Dictionary entry that works both in a picker and in a filter list: label is the picker text and
 * the item name, value is the int id, and selected is the status. It implements Serializable, so
 * it can go into an Android Intent or Bundle extra.
 */
package com.dalmera.project.model.bean.filter;

import com.contrarywind.interfaces.IPickerViewData;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.io.Serializable;

public class SupportingFacilitiesDictListBean extends BaseFilterBean implements IPickerViewData, Serializable {

    private String label;
    private String type;
    private int value;
    private String description;
    /**
     * Starts at 0 and changes only through setSelecteStatus.
     */
    private int selected;

    @Override
    public String getPickerViewText() {
        return label;
    }

    @Override
    public int getId() {
        return value;
    }

    @Override
    public String getItemName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getSelecteStatus() {
        return selected;
    }

    @Override
    public void setSelecteStatus(int selecteStatus) {
        this.selected = selecteStatus;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
