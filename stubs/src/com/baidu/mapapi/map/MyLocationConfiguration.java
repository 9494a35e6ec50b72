// Stand-in for the Baidu map SDK's MyLocationConfiguration: the icon of the my-location point.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
            int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        this.customMarker = customMarker;
    }
}
