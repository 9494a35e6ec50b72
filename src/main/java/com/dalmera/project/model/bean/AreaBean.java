package com.dalmera.project.model.bean;

import java.io.Serializable;

/** A district: its code, name and the name of the city it belongs to. */
public class AreaBean implements Serializable {
    private String code;
    private String name;
    private String parentName;

    public String getCode() { return code; }

    public String getName() { return name; }

    public String getParentName() { return parentName; }
}
