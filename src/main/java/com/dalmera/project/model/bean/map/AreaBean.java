/*
 * Holds the markers for one map level: each ListBean is a district or shopping area with its code,
 * name, count, position and average monthly rent.
 */
package com.dalmera.project.model.bean.map;

import java.util.List;

/** Map markers of one level: districts or shopping areas, with counts and average rent. */
public class AreaBean {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String areaCode;
        private String areaName;
        private int count;
        private double latitude;
        private double longitude;
        /**
         * A plain double exactly as received; no rounding or formatting happens here.
         */
        private double monthlyRent;

        public String getAreaCode() { return areaCode; }

        public String getAreaName() { return areaName; }

        public int getCount() { return count; }

        public double getLatitude() { return latitude; }

        public double getLongitude() { return longitude; }

        public double getMonthlyRent() { return monthlyRent; }
    }
}
