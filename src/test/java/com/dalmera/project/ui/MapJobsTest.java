/*
 * Runs the map-based shop screens against the seeded backend and checks their output against
 * values the test computes from the same sources. POI sets and counts come from Places.nearby,
 * backend rows from server.table and get(), and shop details from ApiClient. Screens are opened
 * with intents built the way their callers build them, and private screen state is read through
 * field(). Most checks use await because loading is asynchronous. markers is static and shared
 * with MapSearchTest.
 */
package com.dalmera.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmera.project.AppTestBase;
import com.dalmera.project.R;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.ui.activity.PKSelectActivity;
import com.dalmera.project.ui.activity.PanoramicActivity;
import com.dalmera.project.ui.activity.PkShopActivity;
import com.dalmera.project.ui.activity.PoiNearActivity;
import com.dalmera.project.ui.activity.PoiNearBusinessActivity;
import com.dalmera.project.ui.activity.PoiNearNewActivity;
import com.dalmera.project.ui.activity.shops.ShopsDataAnalyseActivity;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.ui.fragment.pk.PkSelectFragment;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.widget.pkshop.adapter.TabAdapter;
import com.dalmera.project.widget.pkshop.view.AnimateScrollView;
import com.flyco.tablayout.CommonTabLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import stubs.baidu.Places;

/** Jobs 17-20 (16 is MapSearchTest): nearby POIs, panorama, data analysis and shop comparison, against the stand-ins. */
public class MapJobsTest extends AppTestBase {
    /** Signs in as a seeded user; returns the token. */
    private String login() {
        // Signs in as the first seeded user; UserSession.token then holds the token used for API
        // calls.
        signIn("13800000001");
        return UserSession.token;
    }

    private HousingInfoBean shop(String id) throws Exception {
        // Fetches the shop detail through the app's own ApiClient and waits on the call, so the
        // expectations use the same data the screens load.
        return await(ApiClient.getInstance().getHousingInfoDetail(id, null)).getHousing();
    }

    /** The labels (extra "name") of the map's markers, each with its marker. */
    static Map<String, Marker> markers(MapView mapView) {
        // The TreeMap keeps labels sorted; markers with the same label overwrite each other, and
        // markers without extra info are skipped.
        Map<String, Marker> out = new TreeMap<>();
        // Reads the map's private overlays field.
        for (Object o : (List<?>) field(mapView.getMap(), "overlays")) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) out.put(((Marker) o).getExtraInfo().getString("name"), (Marker) o);
        }
        return out;
    }

    static Set<String> names(List<PoiInfo> pois) {
        // A sorted set compares equal to markers(...).keySet() regardless of order, and duplicate
        // POI names collapse to one.
        Set<String> out = new TreeSet<>();
        for (PoiInfo p : pois) out.add(p.name);
        return out;
    }

    @Test
    public void nearbyPoisFollowTheChosenCategoryAndTheShopIsCollected() throws Exception {
        String token = login();
        HousingInfoBean shop = shop("1");
        // The map centre is converted with CoordUtil.toBd09, while the raw stored latitude and
        // longitude are passed as separate extras.
        LatLng centre = CoordUtil.toBd09(shop.getAddress().getLatitude(), shop.getAddress().getLongitude());
        // collectId starts at 0 and turns positive once the shop is collected below, and
        // selectedTabPosition 0 opens the first category.
        Intent intent = new Intent().putExtra("LatLng", centre).putExtra("address", shop.getAddress().getAddress())
                .putExtra("latitude", shop.getAddress().getLatitude()).putExtra("longitude", shop.getAddress().getLongitude())
                .putExtra("collectId", 0).putExtra("housingId", "1").putExtra("selectedTabPosition", 0).putExtra("key", "0-0");
        PoiNearActivity activity = open(PoiNearActivity.class, intent);
        MapView mapView = activity.findViewById(R.id.mapview);
        // The expected labels for the first tab are the names Places.nearby returns within 1000 of
        // the centre for that keyword.
        Set<String> stops = names(Places.nearby(centre, 1000, "公交站"));
        await(() -> markers(mapView).keySet().equals(stops));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Set<String> medical = names(Places.nearby(centre, 1000, "医疗"));
        await(() -> markers(mapView).keySet().equals(medical));

        // Collecting posts to the backend, and the activity's private collectId turns positive
        // when the reply arrives.
        activity.findViewById(R.id.iv_house_collect).performClick();
        await(() -> (int) field(activity, "collectId") > 0);
        // Row 0 of the collects table is the one just made, because this test makes no other
        // collect.
        JsonObject collect = server.table("collects").get(0).getAsJsonObject();
        assertEquals("1", collect.get("businessId").getAsString());
        // After finish, the result intent must carry the backend's collectId back to the caller.
        activity.finish();
        assertEquals(collect.get("collectId").getAsInt(), shadowOf(activity).getResultIntent().getIntExtra("collectId", 0));
    }

    @Test
    public void panoramaShowsThePlaceItIsOpenedFor() throws Exception {
        Intent intent = new Intent().putExtra("lon", 112.9758).putExtra("lat", 28.1937);
        PanoramicActivity activity = open(PanoramicActivity.class, intent);
        assertEquals("街道全景", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // The lon and lat extras must reach the panorama view's private place field as latitude
        // then longitude with six decimals; for example 28.1937 becomes 28.193700.
        assertEquals("28.193700, 112.975800", field(activity.findViewById(R.id.panorama_view), "place"));
    }

    @Test
    public void analysisComparesTheRentsAndCountsThePlacesAround() throws Exception {
        HousingInfoBean shop = shop("1");
        Intent intent = new Intent().putExtra("sign_data", shop);
        ShopsDataAnalyseActivity activity = open(ShopsDataAnalyseActivity.class, intent);
        BarChart bars = activity.findViewById(R.id.bar_chart);
        await(() -> bars.getBarData() != null);
        // The expected averages come straight from the backend's dataAnalysis list for housing 1.
        JsonObject expected = get("pro/api/dataAnalysis/list?housingId=1", null);
        String[] keys = {"peripheryAvgRent", "businessDistrictAvgRent", "areaAvgRent", "cityAvgRent"};
        BarData data = bars.getBarData();
        // The four averages sit at x = 1 to 4 of the first data set, in the order of keys; i = 0
        // checks peripheryAvgRent at x = 1.
        for (int i = 0; i < 4; i++) {
            assertEquals(keys[i], expected.get(keys[i]).getAsFloat(), data.getDataSetByIndex(0).getEntryForXValue(i + 1).getY(), 0.001);
        }

        BaseQuickAdapter<?, ?> spaces = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rcl_space)).getAdapter();
        await(() -> spaces.getData().size() == 4);
        // This centre uses the raw stored coordinates without the BD-09 conversion, and row 0's
        // count must match Places.nearby for this point.
        LatLng centre = new LatLng(shop.getAddress().getLatitude(), shop.getAddress().getLongitude());
        assertEquals(Places.nearby(centre, 1000, "小区").size(), ((ShopAnalyseBean) spaces.getData().get(0)).getCount());
        TextView bus = activity.findViewById(R.id.tv_duration1);
        // The bus travel time has loaded once its text ends with 分钟.
        await(() -> bus.getText().toString().endsWith("分钟"));

        RecyclerView grid = activity.findViewById(R.id.rcl_business);
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Clicking business row 1 selects pie entry 1, and the centre text must end with a space,
        // NumberUtils.format of 100 × share, and %; for example a share of 0.25 gives " " +
        // NumberUtils.format(25.0) + "%".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PieChart pie = activity.findViewById(R.id.pie_chart);
        float share = ((PieData) field(pie, "mData")).getDataSet().getEntryForIndex(1).getY();
        String centreText = field(pie, "centerText").toString();
        assertTrue(centreText, centreText.endsWith(" " + NumberUtils.format(100 * share) + "%"));
    }

    /** The comparison table as the adapter binds it: row name to the shops' cells. */
    static Map<String, List<String>> table(RecyclerView rv) {
        // Each row is built by creating and binding a fresh holder rather than reading attached
        // children, so rows off screen are read too. A row's cells are the tv texts inside
        // ll_exception in order, keyed by tv_name, and a duplicate name keeps the last row.
        TabAdapter adapter = (TabAdapter) rv.getAdapter();
        Map<String, List<String>> out = new TreeMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TabAdapter.AdapterViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            ViewGroup cells = holder.itemView.findViewById(R.id.ll_exception);
            List<String> row = new ArrayList<>();
            for (int c = 0; c < cells.getChildCount(); c++) row.add(((TextView) cells.getChildAt(c).findViewById(R.id.tv)).getText().toString());
            out.put(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString(), row);
        }
        return out;
    }

    @Test
    public void twoCollectedShopsAreComparedSideBySide() throws Exception {
        String token = login();
        // Collects shops 24 and 12 for this user, so the collections tab lists exactly these two.
        await(ApiClient.getInstance().collectBusiness(token, "24", 1));
        await(ApiClient.getInstance().collectBusiness(token, "12", 1));
        PKSelectActivity select = open(PKSelectActivity.class);
        CommonTabLayout tabs = select.findViewById(R.id.select_tab_layout);
        ((View) tabs.getTitleView(0).getParent()).performClick();
        PkSelectFragment collections = null;
        // Finds the PkSelectFragment whose position argument is 0; if several match, the last one
        // wins.
        for (Object f : select.getSupportFragmentManager().getFragments()) {
            if (f instanceof PkSelectFragment && ((PkSelectFragment) f).getArguments().getInt("position") == 0) collections = (PkSelectFragment) f;
        }
        RecyclerView list = collections.getView().findViewById(R.id.recyclerView);
        // Waits until both shops are listed and row 1 has a bound holder, so both rows can be
        // clicked.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets 10 ms of main-looper time pass between the two selections.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView compare = select.findViewById(R.id.compare_btn);
        // The button text counts the selected shops, here 2.
        assertEquals("开始对比2套商铺", compare.getText().toString());

        compare.performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        List<String> ids = new ArrayList<>();
        for (Object bean : (List<?>) next.getSerializableExtra("shopList")) ids.add(((TimeHouseBean) bean).getHousingId());
        // Only the set of ids in the shopList extra is checked, not its order.
        assertEquals(new TreeSet<>(ids), new TreeSet<>(java.util.Arrays.asList("12", "24")));
        PkShopActivity pk = open(PkShopActivity.class, next);
        RecyclerView rows = pk.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter() != null);
        Map<String, List<String>> table = table(rows);
        // Expected cells follow the order of ids passed to PkShopActivity: rent is
        // NumberUtils.format plus 元, and a null rent-free period shows --, otherwise it is the
        // days plus 天.
        List<String> rent = new ArrayList<>(), free = new ArrayList<>();
        for (String id : ids) {
            HousingInfoBean shop = shop(id);
            rent.add(NumberUtils.format(shop.getMonthlyRent()) + "元");
            free.add(shop.getRentFreePeriod() == null ? "--" : shop.getRentFreePeriod() + "天");
        }
        // Each row is expected to end with one empty cell after the shops' cells.
        rent.add("");
        free.add("");
        assertEquals(rent, table.get("月租金"));
        assertEquals(free, table.get("免租期"));
        // Moving one row's strip moves the other rows' strips to the same offset at once.
        AnimateScrollView first = rows.getChildAt(0).findViewById(R.id.scrollView);
        first.scrollTo(50, 0);
        assertEquals(50, ((AnimateScrollView) rows.getChildAt(1).findViewById(R.id.scrollView)).getScrollX());
    }

    @Test
    public void analysisMarkerTabTotalsAndCollectStateFollowTheData() throws Exception {
        login();
        HousingInfoBean shop = shop("1");
        ShopsDataAnalyseActivity analysis = open(ShopsDataAnalyseActivity.class, new Intent().putExtra("sign_data", shop));
        BarChart industries = analysis.findViewById(R.id.industry_chart);
        await(() -> industries.getBarData() != null);
        // min starts at Float.MAX_VALUE and max at 0, so max is correct only for non-negative
        // rents.
        float min = Float.MAX_VALUE, max = 0;
        for (JsonElement e : get("pro/api/dataAnalysis/list?housingId=1", null).getAsJsonArray("listIndustry")) {
            min = Math.min(min, e.getAsJsonObject().get("avgRent").getAsFloat());
            max = Math.max(max, e.getAsJsonObject().get("avgRent").getAsFloat());
        }
        View marker = (View) field(industries, "marker");
        // The chart marker shows each extreme as Java's default float text, so 3.5 appears as
        // 最低：3.5元/㎡/天.
        assertEquals("最低：" + min + "元/㎡/天", ((TextView) marker.findViewById(R.id.tv_min)).getText().toString());
        assertEquals("最高：" + max + "元/㎡/天", ((TextView) marker.findViewById(R.id.tv_max)).getText().toString());

        RecyclerView business = analysis.findViewById(R.id.rcl_business_list);
        await(() -> business.findViewHolderForAdapterPosition(1) != null);
        business.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(analysis).getNextStartedActivity();
        // Business row 1 opens PoiNearBusinessActivity, and the intent is kept so its result can
        // be routed back below.
        PoiNearBusinessActivity poi = open(PoiNearBusinessActivity.class, intent);
        Map<?, ?> lists = (Map<?, ?>) field(poi, "poiInfoMap");
        // Loading is finished once the private poiInfoMap has 12 entries.
        await(() -> lists.size() == 12);
        LatLng centre = intent.getParcelableExtra("LatLng");
        String keyword = ((com.dalmera.project.model.bean.PoiBean) ((List<?>) field(poi, "poiBeans")).get(1)).getKey();
        TabLayout tabs = poi.findViewById(R.id.tl_poi);
        // Tab 1's label is the name with the count in full-width brackets, capped at 50; for
        // example 70 nearby places show as 50.
        assertEquals("百货超市（" + Math.min(50, Places.nearby(centre, 1000, keyword).size()) + "）",
                ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.name)).getText().toString());

        poi.findViewById(R.id.iv_collect).performClick();
        await(() -> (int) field(poi, "collectId") > 0);
        poi.finish();
        // The finished activity's result is passed back to the analysis screen so that screen can
        // pick up the new collectId.
        shadowOf(analysis).receiveResult(intent, Activity.RESULT_OK, shadowOf(poi).getResultIntent());
        RecyclerView spaces = analysis.findViewById(R.id.rcl_space);
        await(() -> spaces.findViewHolderForAdapterPosition(0) != null);
        spaces.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent again = shadowOf(analysis).getNextStartedActivity();
        assertEquals(PoiNearNewActivity.class.getName(), again.getComponent().getClassName());
        // Row 0 of the spaces list must now start PoiNearNewActivity with the backend's collectId
        // instead of 0.
        assertEquals(server.table("collects").get(0).getAsJsonObject().get("collectId").getAsInt(), again.getIntExtra("collectId", 0));
    }
}
