// Stand-in for the Baidu map SDK's BaiduMap (a renderer): keeps the status, overlays, info windows and my-location
// the app sets, which MapView draws, and calls the app's listeners as the real map does.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final MapView view;
    MapStatus status = new MapStatus(new LatLng(28.212993, 112.973641), 12f);
    final List<Overlay> overlays = new ArrayList<>();
    final List<InfoWindow> infoWindows = new ArrayList<>();
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        for (InfoWindow w : new ArrayList<>(infoWindows)) {
            hideInfoWindow(w);
        }
        view.invalidate();
    }

    /** Moves at once; the listener hears start, change and finish on the main thread afterwards. */
    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.requestLayout();
        view.invalidate();
        final MapStatus s = status;
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onMapStatusChangeStart(s);
                l.onMapStatusChangeStart(s, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChange(s);
                l.onMapStatusChangeFinish(s);
            });
        }
    }

    /**
     * Jumps at once here, through setMapStatus, where the Baidu map animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void showInfoWindow(InfoWindow window) {
        showInfoWindow(window, true);
    }

    public void showInfoWindow(InfoWindow window, boolean hideOthers) {
        if (hideOthers) {
            for (InfoWindow w : new ArrayList<>(infoWindows)) {
                hideInfoWindow(w);
            }
        }
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        infoWindows.add(window);
        view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow(InfoWindow window) {
        if (infoWindows.remove(window)) {
            view.removeView(window.view);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    void onLayout() {
        if (!loaded) {
            loaded = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            });
        }
    }

    /** A drag by (dx, dy) pixels: the first one starts a gesture, the last one ({@code end}) finishes it. */
    void drag(float dx, float dy, boolean first, boolean end) {
        OnMapStatusChangeListener l = statusListener;
        if (first && l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
        if (dx != 0 || dy != 0) {
            LatLng target = projection.fromScreenLocation(new Point(
                    Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
            status = new MapStatus(target, status.zoom);
            view.requestLayout();
            view.invalidate();
            if (l != null) {
                l.onMapStatusChange(status);
            }
        }
        if (end && l != null) {
            l.onMapStatusChangeFinish(status);
        }
    }

    /** A tap: the topmost marker whose drawn area holds the point gets the click. */
    void tap(int x, int y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && ((Marker) o).bounds(view.getContext()).contains(x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) o);
                }
                return;
            }
        }
    }
}
