/*
 * Carries a name with a list of strings and a difference flag. Unlike the other fields, the flag
 * starts as true, so an instance reports a difference until setDiff(false) is called.
 */
package com.dalmera.project.model.bean.pkshop;

import java.util.List;

public class PkShopData {
    private String name;
    private List<String> array;
    private boolean isDiff = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getArray() {
        return array;
    }

    public void setArray(List<String> array) {
        this.array = array;
    }

    public boolean isDiff() {
        return isDiff;
    }

    public void setDiff(boolean diff) {
        isDiff = diff;
    }
}
