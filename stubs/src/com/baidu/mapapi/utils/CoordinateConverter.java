// Stand-in for the Baidu map SDK's CoordinateConverter: WGS84 (GPS) or GCJ02 (COMMON) to BD09 by the public formulas.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS, COMMON }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        LatLng g = from == CoordType.GPS ? wgsToGcj(coord.latitude, coord.longitude) : coord;
        double x = g.longitude, y = g.latitude, pi = Math.PI * 3000 / 180;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double t = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        return new LatLng(z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065);
    }

    private static LatLng wgsToGcj(double lat, double lng) {
        double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105, y = lat - 35, pi = Math.PI;
        double common = 0.1 * x * y + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3
                + (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3
                + (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
        double rad = Math.toRadians(lat), magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        dLat = dLat * 180 / (a * (1 - ee) / (magic * sq) * pi);
        dLng = dLng * 180 / (a / sq * Math.cos(rad) * pi);
        return new LatLng(lat + dLat, lng + dLng);
    }
}
