/*
 * Holds one address as the server returns it: the address text, latitude and longitude, a code and
 * the district it lies in, all readable only through getters.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String address;
    private double latitude;
    private double longitude;
    private String code;
    private AreaBean area;

    public String getAddress() { return address; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCode() { return code; }

    public AreaBean getArea() { return area; }
}
