// Stand-in for the Baidu map SDK's Projection: Web Mercator between the map view's pixels and points (1 m a pixel at zoom 18).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double R = 6378137;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double scale() {
        return Math.pow(2, map.status.zoom - 18);
    }

    private static double my(double lat) {
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    public Point toScreenLocation(LatLng p) {
        LatLng c = map.status.target;
        double k = scale();
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + R * Math.toRadians(p.longitude - c.longitude) * k),
                (int) Math.round(map.view.getHeight() / 2.0 - (my(p.latitude) - my(c.latitude)) * k));
    }

    public LatLng fromScreenLocation(Point p) {
        LatLng c = map.status.target;
        double k = scale();
        double y = my(c.latitude) - (p.y - map.view.getHeight() / 2.0) / k;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2),
                c.longitude + Math.toDegrees((p.x - map.view.getWidth() / 2.0) / k / R));
    }
}
