// Stand-in for the Baidu map SDK's UiSettings: whether dragging moves the map.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean scrollGestures = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
