/*
 * Pairs a Baidu Map SDK PoiInfo with a selected flag; both are given through the only constructor
 * and can be changed later with the setters.
 */
package com.dalmera.project.model.bean;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

public class SelectLocationInfo implements Serializable {
    private PoiInfo poiInfo;
    private boolean isSelected;

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public SelectLocationInfo(PoiInfo poiInfo, boolean isSelected) {
        this.poiInfo = poiInfo;
        this.isSelected = isSelected;
    }
}
