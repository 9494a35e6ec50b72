/*
 * Pairs a map coordinate, using the Baidu map SDK's LatLng type, with an integer type code and an
 * integer duration. All three are set and read unchanged, and both ints default to 0.
 */
package com.dalmera.project.model.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class DataAnalyseTrafficBean implements Serializable {

    private int type;
    private int duration;
    private LatLng latLng;

    public int getDuration() {
        return duration;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setType(int type) {
        this.type = type;
    }
}
