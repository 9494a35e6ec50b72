/*
 * Shows a Baidu map centred on a listing's location, with a tab strip of nearby-place categories
 * below it, and lets the user favourite the listing. Categories are parsed from a bundled asset
 * JSON. Each tab page is a list fragment that reports its search results back through local
 * broadcasts tagged with a key of the form "tab" or "tab-child". Received lists are cached per
 * key, the map markers are redrawn for whichever key is current, and the tab titles are rebuilt
 * with summed counts. Marker taps and list taps are linked in both directions by index, through
 * broadcasts sent and received here, while the favourite state enters and leaves through the
 * collectId extra and result.
 */
package com.dalmera.project.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalmera.project.presenter.CollectionPresenter;
import com.dalmera.project.view.StateCallback;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.ui.fragment.map.PoiListChildFragment;
import com.dalmera.project.ui.fragment.map.PoiListFragment;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * onStateChanged is the StateCallback entry point that updates the favourite state shown by the
 * star icon.
 */
public class PoiNearBusinessActivity extends BaseFragmentActivity<CollectionPresenter> implements StateCallback {

    /**
     * One slot per category, filled lazily by the pager adapter so the tab listener can reach the
     * same fragment instances later; the array is sized when the adapter is constructed.
     */
    private BaseFragment[] fragments;
    private int selectedTabPosition;
    private List<PoiBean> poiBeans;
    private BaiduMap baiduMap;
    private double longitude;
    private double latitude;
    private MapView mapView;
    private String housingId;
    private String address;
    private LatLng location;
    /**
     * Search results cached by key, e.g. "2" for a category without children or "2-1" for child 1
     * of category 2; an entry is replaced when a newer broadcast for the same key arrives.
     */
    private HashMap<String, ArrayList<PoiInfo>> poiInfoMap = new HashMap<>();
    private PoiBroadcastReceiver receiver;
    private InfoWindow infoWindow;
    /**
     * Key of the list whose results the map currently shows; overwritten from the intent in
     * initView and on tab or child-tab changes.
     */
    private String key = "0-0";
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ImageView collectImage;
    /**
     * Above zero means the listing is favourited under this id; zero or below means it is not.
     */
    private int collectId;

    /**
     * Markers for the current key, in the same order as its cached list, so a marker's index extra
     * and the list position agree.
     */
    private List<Marker> markers = new ArrayList<>();
    private BitmapDescriptor defaultMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
    private BitmapDescriptor selectedMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_select);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poisearch;
    }

    @Override
    protected void initData() {
        presenter = new CollectionPresenter();
    }


    /**
     * A positive state is the new favourite id, and zero or below means it was removed; the toast
     * and the star icon both follow that sign, and finish passes the value back.
     */
    @Override
    public void onStateChanged(int state) {
        collectId = state;
        ToastUtils.show(getString(state > 0 ? R.string.collection_success : R.string.collection_cancel));
        int drawable = collectId > 0 ? R.drawable.icon_collect_h : R.drawable.icon_collect_n;
        collectImage.setImageResource(drawable);
    }

    /**
     * Every finish, from the back icon or otherwise, returns RESULT_OK with the current collectId
     * so the calling screen can update its favourite state.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("collectId", collectId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        housingId = intent.getStringExtra("housingId");
        location = intent.getParcelableExtra("LatLng");
        address = intent.getStringExtra("address");
        longitude = intent.getDoubleExtra("longitude", 0D);
        latitude = intent.getDoubleExtra("latitude", 0D);
        collectId = intent.getIntExtra("collectId", 0);
        selectedTabPosition = intent.getIntExtra("selectedTabPosition", 0);
        key = intent.getStringExtra("key");
        // Categories come from a bundled asset; their order fixes the tab order and the indices
        // used in keys.
        String json = PriceUtils.readAssetFile("demo_data.json");
        Gson gson = new Gson();
        poiBeans = gson.fromJson(json, FilterEntity.class).getPoiBusiness();
        // initMap runs before initTabs, which selects a tab and can reach refreshMarkers.
        initMap();
        ImageView back = findViewById(R.id.me_back);
        collectImage = findViewById(R.id.iv_collect);
        int drawable = collectId > 0 ? R.drawable.icon_collect_h : R.drawable.icon_collect_n;
        collectImage.setImageResource(drawable);
        tabLayout = findViewById(R.id.tl_poi);
        viewPager = findViewById(R.id.viewPager2_poi);
        // initTabs later sets the limit to 10, which replaces this value.
        viewPager.setOffscreenPageLimit(1);
        back.setOnClickListener(this::onBackClick);
        collectImage.setOnClickListener(this::onCollectClick);
        initTabs();
        // 初始化广播
        receiver = new PoiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("POI_RECEIVER_ACTION");
        intentFilter.addAction("POI_RECEIVER_ITEM_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds one page per category and keeps each created fragment in the fragments array,
     * returning the cached instance if the pager asks again for the same position.
     */
    class PoiPagerAdapter extends FragmentStateAdapter {


        public PoiPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            // 创建ViewPager状态数组
            fragments = new BaseFragment[poiBeans.size()];
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Categories with no child entries get a single flat list whose search term is the
            // category key, or its name when the key is empty; categories with children get a
            // nested fragment that receives the whole PoiBean.
            if (fragments[position] == null) {
                PoiBean poiBean = poiBeans.get(position);
                int count = poiBean.getChildPois().size();
                BaseFragment fragment = null;
                Bundle bundle = new Bundle();
                bundle.putParcelable("latLng", location);
                bundle.putInt("position", position);
                if (count == 0) {
                    fragment = new PoiListChildFragment();
                    PoiBean.ChildPoisBean child = new PoiBean.ChildPoisBean();
                    String key = poiBeans.get(position).getKey();
                    child.setName(TextUtils.isEmpty(key) ? poiBeans.get(position).getName() : key);
                    bundle.putSerializable("PoiInfo", child);
                    bundle.putInt("radius", poiBeans.get(position).getRadius());
                } else {
                    fragment = new PoiListFragment();
                    ((PoiListFragment) fragment).setOnTabChangeListener(key -> {
                        PoiNearBusinessActivity.this.key = key;
                        String[] split = PoiNearBusinessActivity.this.key.split("-");
                        poiBean.setSelectIndex(Integer.valueOf(split[1]));
                        refreshMarkers();
                        LogUtils.debug("ac-poiListFragment内tab切换key:" + PoiNearBusinessActivity.this.key);

                    });
                    bundle.putSerializable("poi", (Serializable) poiBeans.get(position));
                    bundle.putSerializable("isShowCount", true);
                }
                fragment.setArguments(bundle);
                fragments[position] = fragment;
            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            return poiBeans.size();
        }
    }

    private void initTabs() {
        viewPager.setAdapter(new PoiPagerAdapter(this));
        viewPager.setOffscreenPageLimit(10);
        // The mediator creates each tab with a plain title; counts are added later by
        // setTabCustomView once results arrive.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabView(tab, position)).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabText = tab.getCustomView().findViewById(R.id.name);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int selectedTabPosition = tabLayout.getSelectedTabPosition();
                PoiBean poiBean = poiBeans.get(selectedTabPosition);
                int size = poiBean.getChildPois().size();
                LogUtils.debug("ac-响应tab切换size:" + size);
                // The key is the tab position, plus the category's remembered child index when it
                // has children: tab 3 with selectIndex 2 gives "3-2", while tab 1 without children
                // gives "1".
                key = String.valueOf(tabLayout.getSelectedTabPosition());
                if (size == 0) {
                    LogUtils.debug("ac-响应tab切换key:" + key);
                } else {
                    int selectIndex = poiBean.getSelectIndex();
                    key = key + "-" + selectIndex;
                    LogUtils.debug("ac-响应tab切换key:" + key);
                }
                // 刷新地图Marker
                refreshMarkers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabText = tab.getCustomView().findViewById(R.id.name);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // 清除列表选中
                int position = tab.getPosition();
                // Leaving a tab clears the highlighted row in its list; a slot that was never
                // created is null, and the exception thrown by the call on it is caught and
                // ignored.
                try {
                    if (fragments[position] instanceof PoiListChildFragment) {
                        ((PoiListChildFragment) fragments[position]).clearSelection();
                    } else {
                        ((PoiListFragment) fragments[position]).refreshSelectedChild();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tab 0 is already selected once the mediator attaches, and selecting a selected tab calls
        // onTabReselected rather than onTabSelected, so its bold style is applied by hand here and
        // the key passed in the intent stays in place.
        if (selectedTabPosition == 0) {
            TextView tabText = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.name);
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tabLayout.getTabAt(selectedTabPosition).select();
    }

    /**
     * The item branch shows a name bubble over the marker whose index matches the tapped row; any
     * other intent is handled as a result list.
     */
    private class PoiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "POI_RECEIVER_ITEM_ACTION") {
                int index = intent.getIntExtra("index", 0);
                Marker mark = markers.get(index);
                // Only one name bubble is tracked, so the previous one is hidden before a new one
                // replaces the field.
                if (null != infoWindow) {
                    baiduMap.hideInfoWindow(infoWindow);
                }
                View infoView = View.inflate(PoiNearBusinessActivity.this, R.layout.layout_map_tip, null);
                TextView tv_text = infoView.findViewById(R.id.text);
                infoWindow = new InfoWindow(infoView, mark.getPosition(), ScreenUtils.dp2px(-32.0F));
                tv_text.setText(mark.getExtraInfo().getString("name"));
                baiduMap.showInfoWindow(infoWindow, false);
                return;
            }
            ArrayList<PoiInfo> poiInfos = intent.getParcelableArrayListExtra("poiInfos");
            String key = intent.getStringExtra("key");
            // The list is cached even when it is not for the current key, so switching to that tab
            // later draws markers straight from the cache.
            poiInfoMap.put(key, poiInfos);
            LogUtils.debug("切换数据-广播key：" + PoiNearBusinessActivity.this.key);
            LogUtils.debug("切换数据-广播：" + key);
            // 判断是否添加
            if (PoiNearBusinessActivity.this.key.equals(key)) {
                refreshMarkers();
            }
            // 刷新当前列表标题
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                setTabCustomView(tabLayout.getTabAt(i), i);
            }
        }

        /**
         * Sums cached list sizes for this position over keys equal to the position or starting
         * with the position plus a dash; for position 1, entries "1-0" with 5 and "1-2" with 3
         * give a title like "Name（8）", and the dash keeps "10-0" from being counted.
         */
        private void setTabCustomView(TabLayout.Tab tab, int position) {
            View customView = LayoutInflater.from(PoiNearBusinessActivity.this).inflate(R.layout.item_poi_tab_business, null);
            TextView tabText = customView.findViewById(R.id.name);
            ImageView image = customView.findViewById(R.id.image);
            Iterator<String> iterator = poiInfoMap.keySet().iterator();
            int total = 0;
            while (iterator.hasNext()) {
                String keyNumber = iterator.next();
                if (keyNumber.equals(String.valueOf(position)) || keyNumber.startsWith(position + "-")) {
                    int size = poiInfoMap.get(keyNumber).size();
                    total = total + size;
                }
            }
            tabText.setText(poiBeans.get(position).getName() + "（" + total + "）");
            // A freshly inflated view loses the bold style, so it is reapplied for the selected
            // tab.
            if (tab.isSelected()) tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab.setCustomView(customView);
        }
    }

    /**
     * Initial tab title without a count, used by the mediator before any results arrive.
     */
    private void setTabView(TabLayout.Tab tab, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_poi_tab_business, null);
        TextView text = view.findViewById(R.id.name);
        text.setText(poiBeans.get(position).getName());
        tab.setCustomView(view);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Logged-out users are sent to login; otherwise a positive collectId removes that favourite
     * and anything else adds one for this housingId.
     */
    private void onCollectClick(View view) {
        if (!UserSession.loggedIn) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (collectId > 0) {
                presenter.removeCollection(collectId);
            } else {
                presenter.addCollection(1, UserSession.token, housingId);
            }
        }
    }

    /**
     * Marker taps open a bubble and notify the lists; the centre marker is drawn only once the map
     * has loaded.
     */
    private void initMap() {
        mapView = findViewById(R.id.mapView_nearbusiness);
        mapView.showZoomControls(false);
        // 获取地图控制器
        if (null == mapView) {
            return;
        }
        mapView.setPadding(30, 10, 10, 10);
        baiduMap = mapView.getMap();
        // 地图没加载
        if (null == baiduMap) {
            return;
        }
        baiduMap.setOnMapLoadedCallback(() -> addCenterMarker());
        baiduMap.setOnMarkerClickListener(marker -> showMarkerInfo(marker));
    }

    private void onNavigateClick(View view) {
        // Both coordinates default to 0 when the extras are missing, so navigation runs only when
        // both are non-zero; latitude 31.2 and longitude 121.5 give the URI geo:31.2,121.5, and a
        // toast asks the user to install a map app when no activity can handle it.
        if (0D != latitude && 0D != longitude) {
            Uri mUri = Uri.parse("geo:" + latitude + "," +
                    longitude);
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setData(mUri);
            if (mIntent.resolveActivity(getPackageManager()) == null) {
                ToastUtils.show("请安装第三方地图软件");
            } else {
                startActivity(mIntent);
            }
        }
    }


    /**
     * Draws the cached list for the current key; when nothing is cached yet, it returns with the
     * old markers and zoom untouched, and the receiver calls it again once the matching list
     * arrives.
     */
    private void refreshMarkers() {
        String[] split = key.split("-");
        // 取分类下标（key 形如 "分类" 或 "分类-子项"）
        int mapZoom = split.length == 2 ? Integer.valueOf(split[0]) : Integer.valueOf(PoiNearBusinessActivity.this.key);
        ArrayList<PoiInfo> poiInfos = poiInfoMap.get(key);
        if (null == poiInfos) {
            return;
        }
        // 清除提示
        if (null != infoWindow) {
            baiduMap.hideInfoWindow(infoWindow);
        }
        //改变地图缩放比
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngZoom(location, poiBeans.get(mapZoom).getMap_zoom());
        baiduMap.setMapStatus(msUpdate);
        // Old markers are removed from the map as well as from the list, so only the current key's
        // results stay visible.
        Iterator<Marker> it = markers.iterator();
        while (it.hasNext()) {
            Marker mark = it.next();
            it.remove();
            mark.remove();
        }
        markers.clear();
        for (PoiInfo poiInfo : poiInfos) {
            LatLng point = poiInfo.getLocation();
            MarkerOptions option = new MarkerOptions();
            option.animateType(MarkerOptions.MarkerAnimateType.grow);
            option.position(point);
            option.icon(selectedMarkerIcon);
            Marker mark = (Marker) baiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putString("name", poiInfo.name);
            // The index equals the item's position in poiInfos, which matches the index that list
            // taps send and that marker taps broadcast back.
            bundle.putInt("index", markers.size());
            mark.setExtraInfo(bundle);
            markers.add(mark);
        }
    }

    /**
     * The listing's own marker uses the default icon and stays above result markers; its bubble
     * shows the address and a navigation button. That bubble is held only in a local, so the hide
     * calls that use the infoWindow field do not refer to it.
     */
    private void addCenterMarker() {
        MarkerOptions option = new MarkerOptions();
        option.position(location);
        option.icon(defaultMarkerIcon);
        Marker mark = (Marker) baiduMap.addOverlay(option);
        mark.setToTop();
        View infoView = View.inflate(this, R.layout.layout_map_tip2, null);
        TextView tv_text = infoView.findViewById(R.id.text);
        LinearLayout btn_navigation = infoView.findViewById(R.id.navigation);
        InfoWindow infoWindow = new InfoWindow(infoView, mark.getPosition(), ScreenUtils.dp2px(-32.0F));
        tv_text.setText(address);
        btn_navigation.setOnClickListener(this::onNavigateClick);
        baiduMap.showInfoWindow(infoWindow);
    }

    // 点击地图标记
    private boolean showMarkerInfo(Marker marker) {
        // Shows the tapped marker's name and broadcasts its index on
        // POI_RECEIVER_MAP_SELECT_ACTION so the lists can highlight the matching row.
        if (null != infoWindow) {
            baiduMap.hideInfoWindow(infoWindow);
        }
        View infoView = View.inflate(this, R.layout.layout_map_tip, null);
        TextView tv_text = infoView.findViewById(R.id.text);
        infoWindow = new InfoWindow(infoView, marker.getPosition(), ScreenUtils.dp2px(-32.0F));
        Bundle extraInfo = marker.getExtraInfo();
        String name = extraInfo.getString("name");
        int index = extraInfo.getInt("index");
        tv_text.setText(name);
        baiduMap.showInfoWindow(infoWindow, false);
        Intent intent = new Intent();
        intent.setAction("POI_RECEIVER_MAP_SELECT_ACTION");
        intent.putExtra("index", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the map, the map view, both marker icons and the broadcast registration before
        // the base class teardown.
        if (null != baiduMap) {
            baiduMap.setMyLocationEnabled(false);
        }
        baiduMap = null;
        if (null != mapView) {
            mapView.onDestroy();
        }
        mapView = null;
        if (null != defaultMarkerIcon) {
            defaultMarkerIcon.recycle();
        }
        if (null != selectedMarkerIcon) {
            selectedMarkerIcon.recycle();
        }
        if (null != receiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // MapView needs the activity's pause and resume forwarded to it; the null checks cover a
        // map view that was never found.
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public void onError(ApiError e) {

    }
}
