// Stand-in for the Baidu search SDK's RoutePlanSearch: one route between the two points, its length the straight
// distance times 1.3 (roads wind), its time that length at 5 km/h walking or 30 km/h driving in town.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

import stubs.baidu.Places;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (listener == null) {
            return false;
        }
        WalkingRouteResult result = new WalkingRouteResult(plan(new WalkingRouteLine(), option.from, option.to, 5));
        Places.post(() -> {
            if (!destroyed) {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (listener == null) {
            return false;
        }
        DrivingRouteResult result = new DrivingRouteResult(plan(new DrivingRouteLine(), option.from, option.to, 30));
        Places.post(() -> {
            if (!destroyed) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The line, or null when an end has no location. */
    private static <T extends RouteLine> T plan(T line, PlanNode from, PlanNode to, double kmPerHour) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        line.setDistance((int) Math.round(DistanceUtil.getDistance(from.location, to.location) * 1.3));
        line.setDuration((int) Math.round(line.getDistance() / (kmPerHour / 3.6)));
        return line;
    }
}
