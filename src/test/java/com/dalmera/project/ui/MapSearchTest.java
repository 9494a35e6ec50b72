/*
 * Drives MapActivity's drill-down from district markers to shopping-area markers to shop bubbles
 * by tapping markers with touch events. Each label's count is checked against the backend's
 * housing table, using counts that openShops computes in the test. A second test starts with a
 * base URL that has no backend, then starts the backend and resets the client to show the map
 * loads again on the next camera change.
 */
package com.dalmera.project.ui;

import static com.dalmera.project.ui.MapJobsTest.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.ui.activity.MapActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import stubs.backend.BackendServer;

/** Map search, districts to shopping areas to shops, against the backend and map stand-ins. */
public class MapSearchTest extends AppTestBase {
    @Before
    public void grantLocation() {
        // The location permissions are granted before each test opens MapActivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Converts the marker's position to a screen point and sends a down and up pair 50 ms apart, 4
     * px above the anchor point.
     */
    static void tap(MapView mapView, Marker marker) {
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
    }

    /** Listed, not let shops whose field equals (or, for an area code, starts with) the value. */
    private int openShops(String key, String value) {
        int n = 0;
        for (JsonElement e : server.table("housing")) {
            JsonObject h = e.getAsJsonObject();
            // A shop counts when transactionStatus is missing or false and status is missing or 0;
            // for the key code the value is a prefix, so 430102 matches any code that starts with
            // it.
            boolean open = !h.has("transactionStatus") || !h.get("transactionStatus").getAsBoolean();
            boolean listed = !h.has("status") || h.get("status").getAsInt() == 0;
            String v = h.has(key) ? h.get(key).getAsString() : "";
            if (open && listed && (key.equals("code") ? v.startsWith(value) : v.equals(value))) n++;
        }
        return n;
    }

    /**
     * Looks up a community's id by exact name; an unknown name fails the test.
     */
    private String communityId(String name) {
        for (JsonElement e : server.table("communities")) {
            if (e.getAsJsonObject().get("communityName").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsString();
        }
        throw new AssertionError(name);
    }

    @Test
    public void mapShowsDistrictsThenTheShoppingAreasOfTheTappedOne() throws Exception {
        MapActivity activity = open(MapActivity.class);
        MapView mapView = activity.findViewById(R.id.mapView);
        // Marker labels read name|count套, so the expected district label is built from the backend
        // count.
        String district = "芙蓉区|" + openShops("code", "430102") + "套";
        await(() -> markers(mapView).containsKey(district));

        tap(mapView, markers(mapView).get(district));
        // After the tap the district marker is gone and shopping-area markers have replaced it.
        await(() -> !markers(mapView).containsKey(district) && !markers(mapView).isEmpty());
        Map<String, Marker> areas = markers(mapView);
        for (String label : areas.keySet()) {
            // Each label is split at |; the name maps to a community id, and that community's open
            // shops must equal the shown count.
            String[] parts = label.split("\\|");
            assertEquals(label, openShops("communityId", communityId(parts[0])) + "套", parts[1]);
        }

        tap(mapView, areas.values().iterator().next());
        // Shop bubbles are recognised by labels that end in /月.
        await(() -> !markers(mapView).isEmpty() && markers(mapView).keySet().iterator().next().endsWith("/月"));
        Marker bubble = markers(mapView).values().iterator().next();
        tap(mapView, bubble);
        RecyclerView nearby = activity.findViewById(R.id.rv_dis);
        await(() -> nearby.getAdapter().getItemCount() > 0);
        // Zooming back out to level 12 must bring the district markers back.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(bubble.getPosition(), 12f));
        await(() -> markers(mapView).containsKey(district));
    }

    @Test
    public void mapGetsOverAFailedRequestAndLoadsAgain() throws Exception {
        // Points the client at a port with no backend, so the first load fails until the client is
        // reset.
        System.setProperty("dalmera.baseUrl", "http://127.0.0.1:1/");
        ApiClient.getInstance().resetClient();
        MapActivity activity = open(MapActivity.class);
        MapView mapView = activity.findViewById(R.id.mapView);
        // Waits for the private zoomLevel to read 0, then expects no markers after the failed
        // load.
        await(() -> (int) field(activity, "zoomLevel") == 0);
        assertTrue(markers(mapView).isEmpty());

        BackendServer.start();
        ApiClient.getInstance().resetClient();
        // A camera change to zoom 11 triggers a new load, which now succeeds and must show more
        // than one marker.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(28.2, 112.97), 11f));
        await(() -> markers(mapView).size() > 1);
    }
}
