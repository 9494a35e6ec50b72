// Stand-in for the Baidu map SDK's Marker: its icon is drawn with its bottom centre on its position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        super(map);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.view.invalidate();
    }

    public void setToTop() {
        map.overlays.remove(this);
        map.overlays.add(this);
        map.view.invalidate();
    }

    /** The drawn area on the map view; a 16 dp square when there is no icon. */
    Rect bounds(Context context) {
        Bitmap b = icon == null ? null : icon.getBitmap(context);
        int side = (int) (16 * context.getResources().getDisplayMetrics().density);
        int w = b != null ? b.getWidth() : side, h = b != null ? b.getHeight() : side;
        Point p = map.getProjection().toScreenLocation(position);
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }
}
