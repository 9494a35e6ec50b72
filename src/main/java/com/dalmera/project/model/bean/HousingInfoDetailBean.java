/*
 * Wraps one HousingInfoBean with its collect id and four rent figures that arrive as strings but
 * are read back as floats. Each float getter turns a null or empty string into 0 and otherwise
 * parses it with Float.parseFloat.
 */
package com.dalmera.project.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class HousingInfoDetailBean implements Serializable {
    /**
     * 园区日租金均价
     */
    private String avgDayMonthlyRent;
    /**
     * 0未收藏 其他已收藏
     */
    private int collectId;
    /**
     * The wrapped listing, returned as stored; it may be null.
     */
    private HousingInfoBean housing;
    /**
     * 门头日租金最高
     */
    private String maxDayMonthlyRent;
    /**
     * 门头日租金最低
     */
    private String minDayMonthlyRent;
    /**
     * 我的门头日租金
     */
    private String myselfDayMonthlyRent;

    /**
     * For example, "35.5" gives 35.5f, and "" or null gives 0. Text that is not a number makes
     * Float.parseFloat throw NumberFormatException, and because the string is parsed again on
     * every call, the exception repeats on each read.
     */
    public float getAvgDayMonthlyRent() {
        return TextUtils.isEmpty(avgDayMonthlyRent) ? 0 : Float.parseFloat(avgDayMonthlyRent);
    }

    public int getCollectId() {
        return collectId;
    }

    public HousingInfoBean getHousing() {
        return housing;
    }

    public float getMaxDayMonthlyRent() {
        return TextUtils.isEmpty(maxDayMonthlyRent) ? 0 : Float.parseFloat(maxDayMonthlyRent);
    }

    public float getMinDayMonthlyRent() {
        return TextUtils.isEmpty(minDayMonthlyRent) ? 0 : Float.parseFloat(minDayMonthlyRent);
    }

    public float getMyselfDayMonthlyRent() {
        return TextUtils.isEmpty(myselfDayMonthlyRent) ? 0 : Float.parseFloat(myselfDayMonthlyRent);
    }

    /**
     * Stores the text unchecked; a non-numeric value only fails later, when the getter parses it.
     */
    public void setAvgDayMonthlyRent(String avgDayMonthlyRent) {
        this.avgDayMonthlyRent = avgDayMonthlyRent;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setHousing(HousingInfoBean housing) {
        this.housing = housing;
    }

    public void setMaxDayMonthlyRent(String maxDayMonthlyRent) {
        this.maxDayMonthlyRent = maxDayMonthlyRent;
    }

    public void setMinDayMonthlyRent(String minDayMonthlyRent) {
        this.minDayMonthlyRent = minDayMonthlyRent;
    }

    public void setMyselfDayMonthlyRent(String myselfDayMonthlyRent) {
        this.myselfDayMonthlyRent = myselfDayMonthlyRent;
    }
}
