/*
 * Shows a map centred on one housing location with category tabs beneath it, where each tab page
 * lists nearby places and the map marks them. The pages search for places and send the results
 * back by local broadcast; the activity stores each result list under a string key and draws
 * markers only for the key of the tab now shown. The key is the tab index alone (for example "2")
 * or, for a tab with nested child tabs, the tab index, a dash and the child index (for example
 * "2-1"). A tap on a marker broadcasts its index back to the list, and a tap on a list item comes
 * in as a broadcast that opens that marker's info window. The collect icon goes through the
 * presenter, and the new collection id reaches onStateChanged and is handed back to the caller in
 * finish.
 */
package com.dalmera.project.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.presenter.CollectionPresenter;
import com.dalmera.project.ui.fragment.map.PoiListChildFragment;
import com.dalmera.project.ui.fragment.map.PoiListFragment;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.StateCallback;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PoiNearActivity extends BaseFragmentActivity<CollectionPresenter> implements StateCallback {
    private MapView mapView;
    private BaiduMap baiduMap;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    /**
     * Centre of the map, of the house marker and of each zoom; also passed to every page in its
     * arguments.
     */
    private LatLng latLng;
    /**
     * Used only to build the external geo: link; a zero in either value means navigation does
     * nothing.
     */
    private double longitude, latitude;
    /**
     * A value above zero means the house is collected; it picks the icon, chooses remove or add,
     * and is returned from finish.
     */
    private int collectId;
    private String address;
    private String housingId;
    private ImageView ivHouseCollect;
    // 圆形搜索结果
    private HashMap<String, ArrayList<PoiInfo>> poiInfoHashMap = new HashMap<>();
    /**
     * Key of the result list the map should show; initView overwrites it with the "key" intent
     * extra.
     */
    private String key = "0-0";
    /**
     * One slot per category, sized in the adapter constructor and filled by createFragment or by
     * fragments restored with saved state.
     */
    private BaseFragment[] baseFragments;
    private List<PoiBean> poiList;
    /**
     * Kept in result order, so the "index" stored on each marker matches the item index sent by
     * the lists.
     */
    private List<Marker> poiMarkers = new ArrayList<>();
    private BitmapDescriptor mCenterBitMap = BitmapDescriptorFactory
            .fromResource(R.mipmap.ico_mark_current);
    /**
     * The one POI info window currently open; it is hidden before another one is shown.
     */
    private InfoWindow mCurrentInfoWindow;
    private BitmapDescriptor mPoiBitMap = BitmapDescriptorFactory
            .fromResource(R.mipmap.ico_mark_default);
    private int selectedTabPosition;
    private int[] tabIcons = {
            R.drawable.img_tag_medical,   // 医疗
            R.drawable.img_tag_house,  // 小区
            R.drawable.img_tag_cultural, // 文化
            R.drawable.img_tag_school, // 教育
            R.drawable.img_tag_mooring, // 交通
            R.drawable.img_traffic, // 交通
            R.drawable.img_tag_leisure, // 休闲
            R.drawable.img_tag_restaurant  // 餐饮

    };
    private PoiBroadcastReceiver poiReceiver;//广播接收者
    @Override
    protected void initData() {
        presenter = new CollectionPresenter();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        housingId = intent.getStringExtra("housingId");
        latLng = intent.getParcelableExtra("LatLng");
        address = intent.getStringExtra("address");
        longitude = intent.getDoubleExtra("longitude", 0);
        latitude = intent.getDoubleExtra("latitude", 0);
        collectId = intent.getIntExtra("collectId", 0);

        selectedTabPosition = intent.getIntExtra("selectedTabPosition", 0);
        key = intent.getStringExtra("key");
        String json = PriceUtils.readAssetFile("demo_data.json");
        // Categories and their child categories, radius and zoom come from a bundled asset, not
        // from the intent.
        poiList = new Gson().fromJson(json, FilterEntity.class).getPoi();
        initMap();
        ImageView back = (ImageView) findViewById(R.id.iv_back_round);
        ivHouseCollect = (ImageView) findViewById(R.id.iv_house_collect);
        ivHouseCollect.setImageResource(collectId > 0 ? R.mipmap.icon_collect_active : R.mipmap.icon_collect_default);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager2 = findViewById(R.id.viewPager);
        // Raised to 10 later in setupTabs.
        viewPager2.setOffscreenPageLimit(1); // 预加载相邻页面

        back.setOnClickListener(v -> onBackClicked(v));
        ivHouseCollect.setOnClickListener(v -> onCollectClicked(v));
        setupTabs();
        poiReceiver = new PoiBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter("POI_RECEIVER_ACTION");
        mIntentFilter.addAction("POI_RECEIVER_ITEM_ACTION");
        // Listens for result lists and list-item taps; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(poiReceiver, mIntentFilter);
    }
    
    private void onBackClicked(View view) {
        finish();
    }
    
    /**
     * Does not change collectId itself; the new id arrives later through onStateChanged.
     */
    private void onCollectClicked(View view) {
        if (UserSession.loggedIn) {
            if (collectId > 0) {
                presenter.removeCollection(collectId);
            } else {
                presenter.addCollection(1, UserSession.token, housingId);
            }
        } else {
            //点击收藏没有token，调起登录
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
    
    private void setupTabs() {
        PoiPagerAdapter adapter = new PoiPagerAdapter(this);
        // Setting the adapter first runs its constructor, which allocates baseFragments before the
        // restore loop below writes into it.
        viewPager2.setAdapter(adapter);
        // Pages restored from saved state skip createFragment, so cache them and reattach listeners.
        // PoiListFragment's own pages live in this manager too; they carry "parentsPosition".
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Nested child pages share the fragment manager, so the "parentsPosition" check keeps
            // them out of the top-level slots.
            if ((f instanceof PoiListChildFragment || f instanceof PoiListFragment)
                    && !f.getArguments().containsKey("parentsPosition")) {
                int position = f.getArguments().getInt("position");
                baseFragments[position] = (BaseFragment) f;
                if (f instanceof PoiListFragment) {
                    ((PoiListFragment) f).setOnTabChangeListener(newTabChangeListener(poiList.get(position)));
                }
            }
        }
        // Keeps up to ten neighbouring pages alive, so pages stay alive with their searches and
        // listeners when the user switches tabs.
        viewPager2.setOffscreenPageLimit(10);
// 显示图片和字体
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            createTabView(tab, position);
        }).attach();

// 切换tab效果
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
// 加粗
                View customView = tab.getCustomView();
                TextView tabText = customView.findViewById(R.id.tab_text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Rebuilds the key from the selected tab: tab 0 with no children gives "0", while
                // tab 3 whose remembered child index is 1 gives "3-1".
                PoiBean poiBean = poiList.get(tabLayout.getSelectedTabPosition());
                int size = poiBean.getChildPois().size();
                LogUtils.log("ac-响应tab切换size:" + size);
                key = String.valueOf(tabLayout.getSelectedTabPosition());

                if (size == 0) { // poiList中没有childpois
                    LogUtils.log("ac-响应tab切换key:" + key);
                } else {// poilist中有childpois从poilistfragment获取小key索引
                    int i = poiBean.getSelectIndex();
                    key = key + "-" + i;
                    LogUtils.log("ac-响应tab切换key:" + key);
                }
                // Draws nothing if that key has no results yet; the page's later broadcast then
                // draws them.
                updateMarkers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tabText = customView.findViewById(R.id.tab_text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                int position = tab.getPosition();
                // Tells the page being left to drop its highlighted item; any exception, such as
                // one from an empty slot, is caught and ignored.
                try {
                    if(baseFragments[position] instanceof PoiListChildFragment){
                        ((PoiListChildFragment) baseFragments[position]).clearSelection();
                    }else{
                        ((PoiListFragment) baseFragments[position]).refreshSelectedChild();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is already selected once the mediator attaches, so select() below does not call
        // onTabSelected and the bold style is set here instead.
        if (selectedTabPosition == 0) {
            View customView = tabLayout.getTabAt(0).getCustomView();
            TextView tabText = customView.findViewById(R.id.tab_text);
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tabLayout.getTabAt(selectedTabPosition).select();
    }
    
    /**
     * Callback for a nested page's child tabs; the key arrives as "parent-child", and for "4-2"
     * the child index 2 is saved on the bean so that selecting the parent tab again gives back
     * "4-2".
     */
    private PoiListFragment.OnTabChangeListener newTabChangeListener(PoiBean poiBean) {
        return new PoiListFragment.OnTabChangeListener() {
            @Override
            public void onTabChanged(String key) {
                PoiNearActivity.this.key = key;
                String[] parts = PoiNearActivity.this.key.split("-");
                poiBean.setSelectIndex(Integer.valueOf(parts[1]));
                updateMarkers();
                LogUtils.log("ac-poiListFragment内tab切换key:" + PoiNearActivity.this.key);
            }
        };
    }

    /**
     * Builds a tab from the icon at the same position in tabIcons and the category name.
     */
    private void createTabView(TabLayout.Tab tab, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabText = view.findViewById(R.id.tab_text);
        ImageView tabIcon = view.findViewById(R.id.tab_icon);
        tabIcon.setImageResource(tabIcons[position]); // 设置图标
        tabText.setText(poiList.get(position).getName()); // 设置文字
        tab.setCustomView(view);
    }
    
    /**
     * The house marker is only added once the map reports it has loaded.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.showZoomControls(false);
        if (mapView == null) {
            return;
        }
        mapView.setPadding(30, 10, 10, 10);
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            return;
        }
        baiduMap.setOnMapLoadedCallback(() -> showCenterMarker());
        baiduMap.setOnMarkerClickListener((marker) -> {
            return showPoiInfoWindow(marker);
        });
    }

    //显示发散的搜索结果
    private void updateMarkers() {
        // The part before the dash picks the category for the zoom level: "3-1" gives 3, and "5"
        // gives 5.
        String[] parts = key.split("-");
        int largeKey;
        if (parts.length == 2) {
            largeKey = Integer.valueOf(parts[0]);
        } else {
            largeKey = Integer.valueOf(key);
        }
        ArrayList<PoiInfo> list = poiInfoHashMap.get(key);
        if (list == null) {
            return;
        }
        if (mCurrentInfoWindow != null) {
            baiduMap.hideInfoWindow(mCurrentInfoWindow);
        }
        // Re-centres on the house at the zoom set for the category, each time the markers are
        // redrawn.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newLatLngZoom(latLng, poiList.get(largeKey).getMap_zoom());
        baiduMap.setMapStatus(mapStatusUpdate);
        // Takes each old marker off the map as well as out of the list.
        Iterator<Marker> iterator = poiMarkers.iterator();
        while (iterator.hasNext()) {
            Marker poiMark = iterator.next();
            iterator.remove();
            poiMark.remove();
        }
        poiMarkers.clear();
        for (PoiInfo poiInfo : list) {
            LatLng latLng = poiInfo.getLocation();
            MarkerOptions option = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow)
                    .position(latLng).icon(mPoiBitMap);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putString("name", poiInfo.name);
            // The index is the marker's position in the result list: the first marker gets 0, the
            // second 1.
            bundle.putInt("index", poiMarkers.size());
            marker.setExtraInfo(bundle);
            poiMarkers.add(marker);
        }
    }
    
    /**
     * Shows the tapped marker's name above it and broadcasts its index so the list can highlight
     * the same item.
     */
    private boolean showPoiInfoWindow(Marker marker) {
        if (mCurrentInfoWindow != null) {
            baiduMap.hideInfoWindow(mCurrentInfoWindow);
        }
        View view = View.inflate(this, R.layout.item_poi_map_activity, null);
        TextView tvAddress = view.findViewById(R.id.text);
        // The window is placed at the marker's position with a y offset of -32dp.
        mCurrentInfoWindow = new InfoWindow(view, marker.getPosition(), ScreenUtils.dp2px(-32f));
        Bundle bundle = marker.getExtraInfo();
        String name = bundle.getString("name");
        int index = bundle.getInt("index");
        tvAddress.setText(name);
        baiduMap.showInfoWindow(mCurrentInfoWindow, false);

//        更新列表选中position
        Intent intent = new Intent();
        intent.setAction("POI_RECEIVER_MAP_SELECT_ACTION");
        intent.putExtra("index", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        return false;
    }
    
    /**
     * Adds the house marker above the others and a popup with the address; tapping the popup opens
     * an external map.
     */
    private void showCenterMarker() {
        MarkerOptions option = new MarkerOptions();
        option.position(latLng).icon(mCenterBitMap);
        Marker marker = (Marker) baiduMap.addOverlay(option);
        marker.setToTop();
        View view = View.inflate(this, R.layout.item_main_pop, null);
        TextView tvName = view.findViewById(R.id.text);
        LinearLayout llPop = view.findViewById(R.id.ll_main_pop);
        InfoWindow infowindow = new InfoWindow(view, marker.getPosition(), ScreenUtils.dp2px(-32f));
        tvName.setText(address);
        llPop.setOnClickListener(v -> {
            navigateToPoi(v);
        });
        baiduMap.showInfoWindow(infowindow);
    }
    
    private void navigateToPoi(View view) {
        if (latitude != 0d && longitude != 0d) {
            // For latitude 31.2 and longitude 121.5 this gives "geo:31.2,121.5".
            Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
            Intent en = new Intent();
            en.setAction(Intent.ACTION_VIEW);
            en.setData(uri);
            // If no installed app handles the geo link, a toast asks the user to install a map
            // app.
            if (en.resolveActivity(getPackageManager()) == null) {
                ToastUtils.show("请安装第三方地图软件");
            } else {
                startActivity(en);
            }
        }
    }
    
    /**
     * Fills baseFragments on demand, so createFragment returns the same instance whenever it is
     * asked again for a position.
     */
    class PoiPagerAdapter extends FragmentStateAdapter {
        public PoiPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            // Each new adapter replaces the slot array, so slots filled earlier are lost.
            baseFragments = new BaseFragment[poiList.size()];
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (baseFragments[position] == null) {
                PoiBean poiBean = poiList.get(position);
                int size = poiBean.getChildPois().size();
                BaseFragment frag;
                Bundle bundle = new Bundle();
                bundle.putParcelable("latLng", latLng);
                bundle.putInt("position", position);
                // A category without children gets one flat list with its own radius, its name
                // wrapped as a child entry; otherwise it gets a nested page with its own child
                // tabs.
                if (size == 0) {
                    frag = new PoiListChildFragment();
                    PoiBean.ChildPoisBean childPoisBean = new PoiBean.ChildPoisBean();
                    childPoisBean.setName(poiList.get(position).getName());
                    bundle.putSerializable("PoiInfo", childPoisBean);
                    bundle.putInt("radius", poiList.get(position).getRadius());
                } else {
                    frag = new PoiListFragment();
                    ((PoiListFragment) frag).setOnTabChangeListener(newTabChangeListener(poiBean));
                    bundle.putSerializable("poi", (Serializable) poiList.get(position));
                }
                frag.setArguments(bundle);
                baseFragments[position] = frag;
            }
            return baseFragments[position];
        }
        
        @Override
        public int getItemCount() {
            return poiList.size();
        }
    }
    
    /**
     * state is the new collection id: above zero counts as collected, anything else as cancelled.
     */
    @Override
    public void onStateChanged(int state) {
        collectId = state;
        ToastUtils.show(getString(collectId > 0 ? R.string.collect_success : R.string.collect_cancel));
        int iconRes = collectId > 0 ? R.mipmap.icon_collect_active : R.mipmap.icon_collect_default;
        ivHouseCollect.setImageResource(iconRes);
    }
    
    /**
     * Both the back icon and the system back pass through here, so the caller always receives the
     * current collectId.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("collectId", collectId);
// 设置返回的结果码为 OK
        setResult(RESULT_OK, intent);
        super.finish();
    }
    
    @Override
    public void onError(ApiError error) {
    }
    
    /**
     * An item-tap broadcast opens the info window for the marker at that index; any other
     * broadcast carries a result list and its key.
     */
    private class PoiBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = 0;
            if (intent.getAction() == "POI_RECEIVER_ITEM_ACTION") {//点击子fragment列表项
                index = intent.getIntExtra("index", 0);
                // The index comes from the list and is used directly as a position in poiMarkers.
                Marker marker = poiMarkers.get(index);
                if (mCurrentInfoWindow != null) {
                    baiduMap.hideInfoWindow(mCurrentInfoWindow);
                }
                View view = View.inflate(PoiNearActivity.this, R.layout.item_poi_map_activity, null);
                TextView tvAddress = view.findViewById(R.id.text);
                mCurrentInfoWindow = new InfoWindow(view, marker.getPosition(), ScreenUtils.dp2px(-32f));
                String name = marker.getExtraInfo().getString("name");
                tvAddress.setText(name);
                baiduMap.showInfoWindow(mCurrentInfoWindow, false);
            } else {
                ArrayList<PoiInfo> poiInfos = intent.getParcelableArrayListExtra("poiInfos");
                String key = intent.getStringExtra("key");
                // Results are stored for any key, but drawn only when the key matches the tab
                // shown; lists for other tabs wait until their tab is selected.
                poiInfoHashMap.put(key, poiInfos);
                LogUtils.log("切换数据-广播key：" + PoiNearActivity.this.key);
                LogUtils.log("切换数据-广播：" + key);
                if (PoiNearActivity.this.key.equals(key)) {//如果data数据正好是当前key，更新markers
                    updateMarkers();
                }
            }

        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_poi_near;
    }
    
    @Override
    protected void onDestroy() {
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        baiduMap = null;
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        if (mCenterBitMap != null) {
            mCenterBitMap.recycle();
        }
        if (mPoiBitMap != null) {
            mPoiBitMap.recycle();
        }
        if (poiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(poiReceiver);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }
}
