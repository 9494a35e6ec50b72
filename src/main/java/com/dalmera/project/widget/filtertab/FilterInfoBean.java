package com.dalmera.project.widget.filtertab;

import java.util.List;

/**
 * One filter tab: its name, popup type (0 area, 2 single list, 3 more, 4 grid, 5 toggle) and data.
 */
public class FilterInfoBean {
    private final String tabName;
    private final int popupType;
    private final List filterData;

    public FilterInfoBean(String tabName, int popupType, List filterData) {
        this.tabName = tabName;
        this.popupType = popupType;
        this.filterData = filterData;
    }

    public String getTabName() {
        return tabName;
    }

    public int getPopupType() {
        return popupType;
    }

    public List getFilterData() {
        return filterData;
    }
}
