/*
 * Serializable holder of seven values, each read and written through a plain getter and setter
 * with no checks, no derived values and no defaults beyond Java's zero and null.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class ShopAnalyseBean implements Serializable {
    private String title;
    /**
     * count and countPerson are separate ints; neither setter changes the other, and both start at
     * zero.
     */
    private int count;
    /**
     * avgRent is a float, so a value such as 3500.5 keeps only about seven significant digits.
     */
    private float avgRent;
    private int countPerson;
    private int type;
    private String nearName;
    private int imgRes;

    public float getAvgRent() {
        return avgRent;
    }

    public int getCount() {
        return count;
    }

    public int getCountPerson() {
        return countPerson;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getNearName() {
        return nearName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAvgRent(float avgRent) {
        this.avgRent = avgRent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountPerson(int countPerson) {
        this.countPerson = countPerson;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setNearName(String nearName) {
        this.nearName = nearName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
