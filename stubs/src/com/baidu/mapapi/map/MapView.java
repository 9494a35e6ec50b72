// Stand-in for the Baidu map SDK's MapView (a renderer): a plain view that draws the map's markers and my-location
// at their projected positions on a flat background, lays out info windows, and turns drags and taps into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Has no effect here because this view draws no zoom buttons, unlike the Baidu map view, which
     * shows or hides them.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * These lifecycle calls do nothing here, while the Baidu map view pauses, resumes and frees
     * its map on them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (InfoWindow w : map.infoWindows) {
            View v = w.view;
            Point p = map.getProjection().toScreenLocation(w.position);
            int x = p.x - v.getMeasuredWidth() / 2, y = p.y + w.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        map.onLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        if (map.myLocationEnabled && map.myLocationData != null) {
            Point p = map.getProjection().toScreenLocation(
                    new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            BitmapDescriptor icon = map.myLocationConfiguration == null ? null : map.myLocationConfiguration.customMarker;
            Bitmap b = icon == null ? null : icon.getBitmap(getContext());
            if (b != null) {
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, paint);
            } else {
                paint.setColor(0xFF2F80ED);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                Bitmap b = m.icon == null ? null : m.icon.getBitmap(getContext());
                if (b != null) {
                    canvas.drawBitmap(b, null, m.bounds(getContext()), paint);
                } else {
                    paint.setColor(0xFFE53935);
                    canvas.drawOval(new RectF(m.bounds(getContext())), paint);
                }
            }
        }
    }

    /**
     * Only one-finger drags and taps are handled here, so the Baidu map view's pinch and
     * double-tap zoom do nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean first = !dragging && map.getUiSettings().scrollGestures
                        && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (first || dragging) {
                    dragging = true;
                    map.drag(x - lastX, y - lastY, first, false);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag(x - lastX, y - lastY, false, true);
                } else {
                    map.tap((int) x, (int) y);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
