/*
 * Holds one dictionary entry, with its label, value, type, sort order, parent id and icon, given
 * either as a string or as an int resource id that defaults to 0. getLabel and getValue turn null
 * into "", so callers can use them in text without null checks. The other getters return fields as
 * stored, including nulls.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class DictBean implements Serializable {

    private String description;
    private Integer dictId;
    private String icon;
    private int iconResId;
    private String label;
    private Integer parentId;
    private Integer sort;
    private String type;
    private String value;

    public String getDescription() {
        return description;
    }

    public Integer getDictId() {
        return dictId;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        // An unset label is returned as an empty string.
        if (label == null){
            return "";
        }
        return label;
    }

    public Integer getParentId() {
        return parentId;
    }

    public Integer getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        // An unset value is returned as "" rather than null, which makes it indistinguishable from
        // a stored empty value.
        if (value == null){
            return "";
        }

        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDictId(Integer dictId) {
        this.dictId = dictId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
