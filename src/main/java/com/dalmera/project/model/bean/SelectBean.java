/*
 * Holds a selectable option made of its text, a selected flag and an int color, all supplied
 * through the only constructor; declaring that constructor means the class has no no-argument
 * constructor.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class SelectBean implements Serializable {
    private String value;
    private boolean isSelected;
    private int color;

    public int getColor() {
        return color;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The setter is named setSelected while the field is isSelected, following the usual boolean
     * accessor naming.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SelectBean(String value, boolean isSelected, int color) {
        this.value = value;
        this.isSelected = isSelected;
        this.color = color;
    }
}
