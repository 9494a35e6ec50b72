/*
 * Converts between BD09 map coordinates and GPS WGS84 in two stages through GCJ02. The BD09 stage
 * is a small rotation and scaling around a fixed shift, and gcjDelta gives the GCJ02 offset at a
 * point. convert evaluates gcjDelta at the GCJ02 point, since the GPS point is not known yet, so
 * it is an approximate inverse of toBd09 rather than an exact one.
 */
package com.dalmera.project.utils;

import com.baidu.mapapi.model.LatLng;

/** Between Baidu map coordinates (BD09) and the GPS (WGS84) coordinates the server keeps. */
public class CoordUtil {
    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000.0 / 180.0;

    /** BD09 to GPS. */
    public static LatLng convert(double lat, double lng) {
        // Removes the fixed BD09 shift first, then undoes its small radial and angular distortions
        // to reach GCJ02.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gLat = z * Math.sin(theta), gLng = z * Math.cos(theta);
        double[] d = gcjDelta(gLat, gLng);
        // Subtracting works because the offset changes slowly, so its value at the GCJ02 point is
        // close to its value at the GPS point.
        return new LatLng(gLat - d[0], gLng - d[1]);
    }

    /** GPS to BD09. */
    public static LatLng toBd09(double lat, double lng) {
        double[] d = gcjDelta(lat, lng);
        double x = lng + d[1], y = lat + d[0];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // The fixed shift is added last, mirroring convert, which removes it first.
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** The GCJ02 offset (latitude, longitude) of a GPS point in China. */
    private static double[] gcjDelta(double lat, double lng) {
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI, magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Scales dLat and dLng into degree offsets using the ellipsoid's meridian and parallel
        // radii at that latitude.
        return new double[]{(dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI),
                (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI)};
    }
}
