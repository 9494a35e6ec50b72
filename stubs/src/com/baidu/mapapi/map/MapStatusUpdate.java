// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom (unset parts keep the current ones).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus s) {
        float zoom = Float.isNaN(change.zoom) ? s.zoom : Math.max(4f, Math.min(21f, change.zoom));
        return new MapStatus(change.target != null ? change.target : s.target, zoom);
    }
}
