package com.dalmera.project.model.bean.pkshop;

import java.io.Serializable;

/** A shop picked for comparison and when it was picked; equal by housingId alone. */
public class TimeHouseBean implements Serializable {
    private final String housingId;
    public long time;

    public TimeHouseBean(String housingId, long time) {
        this.housingId = housingId;
        this.time = time;
    }

    public String getHousingId() { return housingId; }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeHouseBean && String.valueOf(housingId).equals(String.valueOf(((TimeHouseBean) o).housingId));
    }

    @Override
    public int hashCode() { return String.valueOf(housingId).hashCode(); }
}
