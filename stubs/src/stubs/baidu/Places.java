// Stand-in for Baidu's place servers: the POIs of /stubs/baidu-poi.json (bd09ll), searched by keyword and distance;
// answers reach the app's listeners on the main thread, in the order asked.
package stubs.baidu;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public final class Places {
    private static List<PoiInfo> places;
    private static List<String[]> tags;

    private static synchronized void load() {
        if (places != null) {
            return;
        }
        try (Scanner in = new Scanner(Places.class.getResourceAsStream("/stubs/baidu-poi.json"), "UTF-8")) {
            JSONObject data = new JSONObject(in.useDelimiter("\\A").next());
            JSONArray pois = data.getJSONArray("pois");
            List<PoiInfo> all = new ArrayList<>();
            List<String[]> allTags = new ArrayList<>();
            for (int i = 0; i < pois.length(); i++) {
                JSONArray p = pois.getJSONArray(i);
                PoiInfo info = new PoiInfo();
                info.name = p.getString(0);
                info.address = p.getString(2);
                info.city = data.getString("city");
                info.location = new LatLng(p.getDouble(3), p.getDouble(4));
                all.add(info);
                allTags.add(p.getString(1).split(" "));
            }
            tags = allTags;
            places = all;
        } catch (Exception e) {
            throw new IllegalStateException("stubs/baidu-poi.json", e);
        }
    }

    /** A keyword, or several joined by '$', matches a place whose name or one of whose tags holds one of them. */
    private static boolean matches(int i, String keyword) {
        for (String k : keyword.split("\\$")) {
            if (k.isEmpty()) {
                continue;
            }
            if (places.get(i).name.contains(k)) {
                return true;
            }
            for (String t : tags.get(i)) {
                if (t.contains(k)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Copies of the places matching the keyword (all if null) within radius metres of centre, nearest first. */
    public static List<PoiInfo> nearby(LatLng centre, int radius, String keyword) {
        load();
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            PoiInfo p = places.get(i);
            double d = DistanceUtil.getDistance(centre, p.location);
            if (d <= radius && (keyword == null || matches(i, keyword))) {
                PoiInfo copy = copy(p);
                copy.distance = (int) Math.round(d);
                found.add(copy);
            }
        }
        Collections.sort(found, (a, b) -> a.distance - b.distance);
        return found;
    }

    /** Up to 10 places of the city whose name, address or tags hold the keyword. */
    public static List<PoiInfo> suggest(String city, String keyword) {
        load();
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < places.size() && found.size() < 10; i++) {
            PoiInfo p = places.get(i);
            boolean inCity = city == null || p.city.contains(city) || city.contains(p.city);
            if (inCity && (p.address.contains(keyword) || matches(i, keyword))) {
                found.add(copy(p));
            }
        }
        return found;
    }

    private static PoiInfo copy(PoiInfo p) {
        PoiInfo c = new PoiInfo();
        c.name = p.name;
        c.address = p.address;
        c.city = p.city;
        c.location = p.location;
        return c;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
