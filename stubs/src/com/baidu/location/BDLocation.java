// Stand-in for the Baidu location SDK's BDLocation: a fix, in bd09ll.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;

    BDLocation(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null unless the client's option asked for the address. */
    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return address;
    }

    public float getRadius() {
        return 30f;
    }
}
