/*
 * Holds a level and a list of area entries, each with a code, name, count, two coordinate pairs
 * and a monthly rent. Plain getters and setters move the values in and out, and entries compare
 * equal by area code alone.
 */
package com.dalmera.project.model.bean.map;

import java.util.List;

public class MapBaseBean {
    private int level;
    private List<ListBean> list;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One area entry. The plain latitude/longitude pair and the _gps pair are stored side by side,
     * with no conversion between them here.
     */
    public static class ListBean {
        private String areaCode;
        private String areaName;
        private int count;
        private double latitude;
        private double latitude_gps;
        private double longitude;
        private double longitude_gps;
        private double monthlyRent;

        /**
         * Two entries are equal when their areaCode strings are equal, whatever their names,
         * counts or coordinates, so List.contains or indexOf on the outer list matches by code.
         * The receiver's areaCode must be non-null because it is dereferenced directly. An
         * argument that is not a ListBean, null included, gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ListBean) {
                ListBean compat = (ListBean) obj;
                return this.areaCode.equals(compat.areaCode);
            }
            return false;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLatitude_gps() {
            return latitude_gps;
        }

        public void setLatitude_gps(double latitude_gps) {
            this.latitude_gps = latitude_gps;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLongitude_gps() {
            return longitude_gps;
        }

        public void setLongitude_gps(double longitude_gps) {
            this.longitude_gps = longitude_gps;
        }

        public double getMonthlyRent() {
            return monthlyRent;
        }

    }
}
